/*
 * Presenter for a title's detail screen, driven by the link passed in the launching intent. When
 * the activity is created it fetches the detail on an IO thread, clears the episode data for
 * titles matching the keyword list unless the current user has uid 10000, then stores the result
 * on the main thread and starts the collect-status check and the comment load. The anime, user and
 * collected fields are shared by every callback, and most actions do nothing until anime is set.
 * Collecting, uncollecting and posting comments go through AccountApi and update the view only on
 * success.
 */
package info.privenix.dididh.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.AnimeDetailContract;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.AnimeDetail;
import info.privenix.dididh.mvp.model.entity.CollectStatus;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.DateUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.retry.RetryWithDelay;
import info.privenix.dididh.util.settings.DisplayConfig;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AnimeDetailPresenter extends BasePresenter<AnimeDetailContract.Model, AnimeDetailContract.View2> {
    /**
     * Stays null until the first detail load succeeds; toggleCollect, sendComment and ensureLogin
     * return early while it is null.
     */
    AnimeDetail anime;
    /**
     * Comment results are written into this adapter, which is expected to be set before
     * loadComments or sendComment deliver data.
     */
    CommentAdapter commentAdapter;
    /**
     * Decides whether toggleCollect removes or adds the collect entry; it changes only on a
     * successful request or a status result from isCollect.
     */
    boolean collected = false;
    /**
     * Set from UserManager.getUser() during the detail load and from loadUser() in isCollect; null
     * is read by ensureLogin as "not logged in".
     */
    UserInfo user = null;
    boolean loading = false;
    Random random = new Random();
    /**
     * Matching is a case-sensitive substring test against the title, so a longer title that
     * contains one of these entries also matches.
     */
    private List<String> blockedKeywords = new ArrayList<String>() {{
        add("天降女子");
        add("末班车后");
        add("甜蜜惩罚");
        add("25岁的女高中生");
        add("相亲对象是自己的学生");
        add("裙子里面是野兽");
        add("与僧侣交合的色欲之夜");
        add("洗屋先生");
        add("就算是爸爸也想做");
        add("秋色之空");
        add("科学家们");
        add("XL上司");
    }};
    /**
     * Zero means no pause has happened yet; only the first pause is recorded.
     */
    private long pauseTime = 0;
    /**
     * Every request keys on this link; reloadAnime replaces it.
     */
    private String animeLink;

    public AnimeDetailPresenter(AnimeDetailContract.Model model, AnimeDetailContract.View2 view) {
        super(model, view);
        // Reading the intent here needs the view's activity to exist already when the presenter is
        // constructed.
        animeLink = mRootView.getActivity().getIntent().getStringExtra("link");
    }

    @SuppressWarnings("ConstantConditions")
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onActivityCreate() {
        mRootView.showLoading();
        mModel.getDetail(animeLink)
                .doOnNext(detail -> {
                    user = UserManager.getUser();
                    // this account sees every title unfiltered
                    if (user != null && user.getUid() == 10000) {
                        return;
                    }
                    for (String s : blockedKeywords) {
                        if (detail.getTitle().contains(s)) {
                            // Only the episode data is removed; the title and other fields are
                            // still shown.
                            detail.setEpisode(null);
                            // One match is enough to hide the episodes.
                            break;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<AnimeDetail>() {
                    @Override
                    public void onNext(AnimeDetail detail) {
                        onAnimeLoaded(detail);
                    }

                    public void onAnimeLoaded(AnimeDetail detail) {
                        if (mRootView == null) return;
                        anime = detail;
                        mRootView.hideLoading();
                        // anime is assigned first because loadComments reads its bbs id and
                        // isCollect skips the status request while it is null.
                        isCollect();
                        loadComments();
                        mRootView.showAnimeDetail(anime);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        // The message is shown only for code 0; any other code gets only what
                        // ErrorObserver.onFailure does.
                        if (code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * The old detail stays on screen until the new one arrives, and collect status and comments
     * are fetched again for the new link.
     */
    public void reloadAnime(String link) {
        animeLink = link;
        onActivityCreate();
    }

    /**
     * 拉取评论
     */
    public void loadComments() {
        // When comments are turned off, no request is made and the adapter keeps its current data.
        if (!DisplayConfig.isShowComment()) return;
        mModel.getComments(animeLink, anime.getBbsId())
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1))
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<CommentItem>>() {
                    @Override
                    public void onNext(List<CommentItem> comments) {
                        onCommentsLoaded(comments);
                    }

                    public void onCommentsLoaded(List<CommentItem> comments) {
                        // Replaces the whole list instead of appending, so reloading shows only
                        // the latest comments.
                        commentAdapter.setNewData(comments);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);

                        if (code == 0) {
                            mRootView.showMessage("评论拉取失败!");
                        }
                    }
                });
    }

    public void toggleCollect() {
        if (anime == null) return;
        // The button stays disabled until a success or failure callback turns it back on, which
        // blocks a second toggle while a request is pending.
        mRootView.setCollectEnabled(false);
        if (collected) {
            // Uses the uid emitted by loadUser, not the user field.
            UserManager.loadUser().flatMap(u -> ApiClient.getInstance().create(AccountApi.class).deleteCollect(u.getUid(),  animeLink)).subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorObserver<ActionResult>() {
                        @Override
                        public void onNext(ActionResult result) {
                            onCollectChanged(result);
                        }

                        public void onCollectChanged(ActionResult result) {
                            mRootView.setCollectEnabled(true);
                            // collected changes only after the server reports success; on failure
                            // the old state and button label remain.
                            collected = false;
                            mRootView.setCollected(collected);
                            mRootView.showMessage("已取消收藏");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            mRootView.setCollectEnabled(true);
                            if (code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        } else {
            UserManager.loadUser().flatMap(u -> {
                // The add request also sends the title and cover alongside the link.
                return ApiClient.getInstance().create(AccountApi.class).addCollect(u.getUid(),  anime.getTitle(), anime.getCover(),  animeLink);
            }).subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorObserver<ActionResult>() {
                        @Override
                        public void onNext(ActionResult result) {
                            onCollectChanged(result);
                        }

                        public void onCollectChanged(ActionResult result) {
                            mRootView.setCollectEnabled(true);
                            collected = true;
                            mRootView.setCollected(collected);
                            mRootView.showMessage("收藏成功");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            mRootView.setCollectEnabled(true);
                            if (code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        }
    }

    /**
     * Runs on every resume and after each detail load, so the status is refreshed after returning
     * from another screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        UserManager.loadUser().flatMap(u -> {
            // The user field is refreshed on each emission, so a login completed while this screen
            // was paused is picked up on resume.
            user = u;
            // An empty stream completes without onNext, so collected is left unchanged until the
            // detail has loaded.
            if (anime == null) return Observable.empty();
            return ApiClient.getInstance().create(AccountApi.class).isCollected(u.getUid(),  animeLink);
        }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<CollectStatus>() {
                    @Override
                    public void onNext(CollectStatus status) {
                        onStatusLoaded(status);
                    }

                    public void onStatusLoaded(CollectStatus status) {
                        if (mRootView == null) return;
                        collected = status.getCollect();
                        mRootView.setCollected(status.getCollect());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mRootView == null) return;
                        collected = false;
                        mRootView.setCollected(collected);
                    }
                });
    }

    /**
     * Reads user.getUid() directly, so callers are expected to check ensureLogin first.
     */
    public void sendComment(String content, Long episode, Integer replyUid, String replyNickname) {
        if (anime == null) return;
        if (StringUtils.isEmpty(content)) {
            mRootView.showMessage("请输入评论内容!");
            return;
        }

        ApiClient.getInstance().create(AccountApi.class).addComment(user.getUid(), animeLink, content, episode, replyUid , true, anime.getTitle())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                        onCommentPosted(result);
                    }
                    public void onCommentPosted(ActionResult result) {
                        if (mRootView == null) return;
                        // The new comment is built locally from the current user and the inputs
                        // instead of reloading the list, and is inserted at index 0 so it shows
                        // first.
                        CommentItem comment = new CommentItem();
                        comment.setAvatar(user.getAvatar());
                        comment.setContent(content);
                        comment.setUid(user.getUid());
                        comment.setNickname(user.getNickname());
                        comment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                        comment.setReplyUid(replyUid);
                        comment.setReplyNickname(replyNickname);
                        commentAdapter.addData(0, comment);
                        mRootView.showMessage("评论成功!");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (mRootView == null) return;
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Returns false while the detail is missing. With no user it opens LoginActivity and returns
     * false; it returns true only when a user is set.
     */
    public boolean ensureLogin() {
        if (anime == null) return false;
        if (user == null) {
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return user != null;
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Later pauses leave the first timestamp in place because the field is no longer zero.
        if (pauseTime == 0) pauseTime = System.currentTimeMillis();
    }
}
