/*
 * Shows a pull-to-refresh list of comments whose kind comes from the "type" argument given to
 * newInstance. It loads them through AccountApi when the lazy-load base calls fetchData or when
 * the user swipes down. initData must run before any load, since it creates the adapter and the
 * listeners that the load and delete callbacks use. A long-press, accepted only for the "SELF"
 * type, stores the row in selectedComment, and the confirmation dialog's positive button then
 * passes it to deleteComment. A successful delete removes the row from the adapter without
 * reloading.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.ui.adapter.CommentManageAdapter;
import info.privenix.dididh.mvp.ui.lazy.LazyLoadFragment;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.retry.RetryWithDelay;
import info.privenix.dididh.util.settings.ThemeConfig;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommentManageFragment extends LazyLoadFragment {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    CommentManageAdapter adapter;
    /**
     * Built on the first accepted long-press and reused for every later one; onDestroy dismisses
     * it.
     */
    MaterialDialog deleteDialog;
    /**
     * Row from the most recent accepted long-press; deleteComment reads it only when the dialog is
     * confirmed.
     */
    CommentItem selectedComment;

    /**
     * loadComments and the long-press handler read the type back from this bundle. "ALL" and
     * "SELF" change behaviour there, and any other value is passed to the API as is.
     */
    public static CommentManageFragment newInstance(String type) {
        CommentManageFragment fragment = new CommentManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the fragment_home layout, whose refreshLayout and recyclerView ids are what the
        // BindView fields bind to.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    /**
     * Left empty because nothing here is injected; initData builds the adapter itself.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with no rows; they arrive through setNewData once a load returns a non-empty
        // list.
        adapter = new CommentManageAdapter(null);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            CommentItem comment = (CommentItem) adapter.getItem(position);
            // isDetail is checked for null before it is unboxed in the next line; rows without
            // that flag ignore the tap.
            if (comment == null || comment.isDetail() == null) return;
            if (comment.isDetail()) {
                AppUtils.openDetail(getActivity(), comment.getTitle(), comment.getLink());
            } else {
                AppUtils.openLink(getActivity(), comment.getTitle(), comment.getLink());
            }
        });
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            CommentItem comment = (CommentItem) adapter.getItem(position);
            // Returning false leaves the long-press unconsumed and shows no dialog, for example
            // when the type is "ALL".
            if (comment == null || !"SELF".equals(getArguments().getString("type")))
                return false;
            selectedComment = comment;
            if (deleteDialog == null) {
                deleteDialog = new MaterialDialog.Builder(getContext())
                        .content("确定要删除这条宝贵评论吗？")
                        .positiveText("删除")
                        .negativeText("点错了")
                        .onPositive((dialog, which) -> deleteComment())
                        .build();
            }
            deleteDialog.show();
            return true;
        });

        // A swipe reloads directly, because the layout shows its own spinner; fetchData has to
        // turn the spinner on by hand.
        refreshLayout.setOnRefreshListener(this::loadComments);
    }

    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        loadComments();
    }

    private void loadComments() {
        String type = getArguments().getString("type");
        Observable<List<CommentItem>> observable;
        // Only "ALL" is requested directly. Every other type first waits for UserManager.loadUser()
        // and requests once per emitted user.
        if ("ALL".equals(type)) {
            observable = ApiClient.getInstance()
                    .create(AccountApi.class)
                    .getManageComments(type);
        } else {
            observable = UserManager
                    .loadUser()
                    .flatMap(user -> ApiClient.getInstance()
                            .create(AccountApi.class)
                            .getManageComments(type));
        }
        // Each attempt is cut off after 6 seconds without a result, and errors pass through
        // RetryWithDelay, built with 1 and 100 milliseconds, before they reach onFailure. The
        // request runs on the io scheduler, results are delivered on the main thread, and the
        // lifecycle binding ends the stream together with the fragment.
        observable.timeout(6, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 100, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<CommentItem>>() {
                    @Override
                    public void onNext(List<CommentItem> comments) {
                        handleComments(comments);
                    }

                    public void handleComments(List<CommentItem> items) {
                        // A result can arrive after the view is gone; this returns before any
                        // bound view is touched.
                        if(refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        // An empty or null list keeps the current rows and only shows a toast,
                        // while a non-empty list replaces the whole data set.
                        if (StringUtils.isEmpty(items)) {
                            ToastUtils.getInstance().text("别拉啦~ 啥都木有~").show();
                        } else {
                            adapter.setNewData(items);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        refreshLayout.setRefreshing(false);
                        // The toast shows only for code 0; for other codes, only what the super
                        // call does happens.
                        if (code == 0) {
                            ToastUtils.getInstance().text("数据拉取失败，请稍后重试!").show();
                        }
                    }
                });
    }

    private void deleteComment() {
        // Kept in a final local so the callback removes the row chosen for this delete, even if a
        // later long-press changes selectedComment before the response arrives.
        final CommentItem comment = selectedComment;
        ApiClient.getInstance().create(AccountApi.class)
                .deleteComment(comment.getId())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                        handleDelete(result);
                    }

                    public void handleDelete(ActionResult result) {
                        // Removes the row locally instead of reloading the whole list, if the list
                        // still holds it.
                        int index = adapter.getData().indexOf(comment);
                        if (index >= 0) adapter.remove(index);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        refreshLayout.setRefreshing(false);
                        if (code == 0) {
                            ToastUtils.getInstance().text("操作失败, 请稍后重试").show();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog together with the fragment; the field is still null here if no
        // long-press ever built it.
        DialogUtils.dismiss(deleteDialog);
    }

}
