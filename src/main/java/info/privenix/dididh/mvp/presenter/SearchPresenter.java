/*
 * Runs a paged keyword search under a chosen SearchRule and feeds the results into SearchAdapter.
 * setRule has to come before the first load, because loadData passes rule to the model and the
 * failure handler calls rule.getType(). setKeyword converts the keyword to simplified Chinese,
 * resets page to 0 and loads. Each successful response advances page, so the next loadData fetches
 * the following page. Page 0 replaces the adapter's data; later pages append to it and drive the
 * adapter's load-more state.
 */
package info.privenix.dididh.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.design.widget.Snackbar;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.SearchContract;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.model.entity.SearchRule;
import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class SearchPresenter extends BasePresenter<SearchContract.Model, SearchContract.View> {

    /**
     * Set by SearchPresenterMembersInjector after construction, so it is still null while the
     * constructor runs.
     */
    SearchAdapter adapter;

    private SearchRule rule;
    private String keyword;
    /**
     * Zero-based index of the next page to request; setKeyword and refresh reset it to 0, and only
     * a successful response moves it forward.
     */
    private int page = 0;

    public SearchPresenter(SearchContract.Model model, SearchContract.View rootView) {
        super(model, rootView);
    }

    public void setKeyword(String keyword) {
        // The comparison uses the converted form, so a traditional and a simplified spelling of
        // the same current keyword both return early, without showing loading or reloading.
        if (StringUtils.isNotEmpty(this.keyword) && this.keyword.equals(encodeKeyword(keyword))) return;
        mRootView.showLoading();
        this.keyword = encodeKeyword(keyword);
        page = 0;
        loadData();
    }

    /**
     * Converts the keyword to simplified Chinese. If that throws IOException, the input is
     * returned unchanged.
     */
    public String encodeKeyword(String keyword) {
        try {
            keyword = JChineseConvertor.getInstance().t2s(keyword);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return keyword;
    }

    public void loadData() {
        mModel.search(rule, keyword, page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<PageResult<ActorItem>>() {
                    @Override
                    public void onNext(PageResult<ActorItem> pageResult) {
                        if (null == mRootView) return;
                        // On the first page the adapter's data is replaced and loading hidden, a
                        // toast appears when the result list is empty, and load-more is ended at
                        // once when no further page exists.
                        if (page == 0) {
                            mRootView.hideLoading();
                            adapter.setNewData(pageResult.getResults());
                            if (StringUtils.isEmpty(pageResult.getResults()))
                                ToastUtils.builder()
                                        .setMessage("什么都没有, 减少几个字再搜索看看吧!")
                                        .setDuration(Snackbar.LENGTH_LONG).show();

                            if (!pageResult.hasMore()) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            adapter.addData(pageResult.getResults());
                            if (pageResult.hasMore()) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                        // Example: after pages 0 and 1 succeed, page is 2; a failed request leaves
                        // page unchanged, so calling loadData again asks for the same page.
                        page++;
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (null == mRootView) return;
                        mRootView.hideLoading();
                        // A first-page failure under the HUAYUAN rule sets ApiUrls.useMirror and
                        // retries once on the mirror. Page stays 0 for the retry.
                        if (page == 0 && rule.getType().equals("HUAYUAN") && !ApiUrls.useMirror) {
                            ToastUtils.builder().setMessage("搜索失败，正在为你切换到镜像服务器，请稍后!").show();
                            ApiUrls.useMirror = true;
                            loadData();
                        } else if (page == 0 && code == 0) {
                            ToastUtils.builder().setMessage("搜索失败，请稍后重试!").show();
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Bound to ON_PAUSE so the loading indicator does not stay on screen when the view pauses
     * during a request.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    /**
     * Reloads from the first page with the current rule and keyword; unlike setKeyword it neither
     * shows loading nor checks for an unchanged keyword.
     */
    public void refresh() {
        page = 0;
        loadData();
    }

    public void setRule(SearchRule rule) {
        this.rule = rule;
    }
}
