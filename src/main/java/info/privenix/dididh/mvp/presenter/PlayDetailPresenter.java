/*
 * Backs the play-detail screen. The constructor takes the episode link from the intent, ON_CREATE
 * loads its detail, and only once the detail is in do the collect state and the comments follow,
 * because both need it. The fields are shared state between the callbacks: playDetail gates every
 * user action, collected decides whether a toggle adds or deletes, player holds the saved
 * position, and parseTimer is the one pending parse timeout. clearPlayState and onWebLoadFinished
 * both dispose that timer, so at most one timeout is ever pending.
 */
package info.privenix.dididh.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.PlayContract2;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CollectStatus;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DateUtils;
import info.privenix.dididh.util.SpUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.settings.DisplayConfig;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter of the play-detail screens. It loads the play detail of the episode link the screen
 * was opened with (or switched to), then its collect state and comments; it records the episode in
 * the user's history when it starts playing, and keeps the play position of each episode link.
 */
public class PlayDetailPresenter extends BasePresenter<PlayContract2.Model, PlayContract2.View2> {
    /**
     * Seconds the hidden web page may take, after it has loaded, to give up a video url.
     */
    private static final int PARSE_TIMEOUT = 10;

    /**
     * Set from outside this class; loadComments, loadMore and sendComment use it without a null
     * check, so it must be in place before the first detail arrives.
     */
    CommentAdapter adapter;
    /**
     * Null until the first detail arrives; toggleCollect, canComment, sendComment and
     * onPlayClicked return early while it is null.
     */
    PlayDetail playDetail;
    /**
     * The episode's play-page link, from the intent "link" until an episode switch replaces it.
     */
    String link;
    /**
     * The last collect state known from the server for collectUrl(); it changes only on a server
     * answer, never on the tap itself.
     */
    boolean collected = false;
    /**
     * The saved position of the current link, or null to play from the start.
     */
    PlayProgress player;
    /**
     * Kept so a new page load or an episode switch can dispose the pending timeout before it
     * fires.
     */
    ErrorObserver<Long> parseTimer;

    public PlayDetailPresenter(PlayContract2.Model model, PlayContract2.View2 view) {
        super(model, view);
        // Read here so the link is already set when ON_CREATE triggers the first load.
        link = mRootView.getActivity().getIntent().getStringExtra("link");
    }

    /**
     * Runs on the owner's ON_CREATE, so the first load needs no call from the view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onActivityCreate() {
        requestPlayDetail(link);
    }

    /**
     * Loads the play detail of an episode link; the collect state and the comments follow it.
     */
    public void requestPlayDetail(String link) {
        this.link = link;
        // The link and its saved position are switched before the request is sent, so a
        // saveProgress made while the detail is still loading is stored under the new link.
        player = loadProgress(link);
        mRootView.showLoading();
        mModel.getPlayDetail(link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail detail) {
                        // The view can be detached by the time the answer arrives, so every
                        // callback checks it first.
                        if (mRootView == null) return;
                        playDetail = detail;
                        mRootView.showContent();
                        mRootView.showPlayDetail(detail);
                        checkCollect();
                        loadComments();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        if (mRootView == null) return;
                        mRootView.showContent();
                        mRootView.hideLoading();
                        // Only code 0 gets this generic message; other codes are left to
                        // ErrorObserver.
                        if (code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * The address collects and history entries are kept under: the anime's page when the detail
     * names it, else the episode's.
     */
    private String collectUrl() {
        // Example: a detail with an empty anime link is collected and recorded under the episode
        // link held in the field.
        return StringUtils.isNotEmpty(playDetail.getAnimeLink()) ? playDetail.getAnimeLink() : link;
    }

    /**
     * Without a stored user nothing is asked and the anime shows as not collected.
     */
    private void checkCollect() {
        UserInfo user = UserManager.getUser();
        // Without a stored user the server is not asked and collected is reset, so a later toggle
        // would try an add.
        if (user == null) {
            collected = false;
            mRootView.setCollectState(false);
            return;
        }
        ApiClient.getInstance().create(AccountApi.class).isCollected(user.getUid(), collectUrl())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<CollectStatus>() {
                    @Override
                    public void onNext(CollectStatus status) {
                        if (mRootView == null) return;
                        collected = status.getCollect();
                        mRootView.setCollectState(collected);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mRootView == null) return;
                        collected = false;
                        mRootView.setCollectState(false);
                    }
                });
    }

    /**
     * Collects the anime, or takes it out of the collection when it is in. The control stays
     * disabled until the answer arrives.
     */
    public void toggleCollect() {
        if (playDetail == null) return;
        // Disabled before the request, so a second tap cannot send another add or delete while
        // collected still holds the old value.
        mRootView.setCollectEnabled(false);
        String url = collectUrl();
        // loadUser supplies the uid; collected is read when the flatMap runs, giving a delete for
        // a collected anime and an add otherwise, with title and cover taken from the loaded
        // detail.
        UserManager.loadUser().flatMap(u -> collected
                ? ApiClient.getInstance().create(AccountApi.class).deleteCollect(u.getUid(), url)
                : ApiClient.getInstance().create(AccountApi.class).addCollect(u.getUid(), playDetail.getTitle(), playDetail.getCover(), url))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                        if (mRootView == null) return;
                        mRootView.setCollectEnabled(true);
                        // Flipped only on success, so after a failure collected still matches the
                        // server's last answer.
                        collected = !collected;
                        mRootView.setCollectState(collected);
                        mRootView.onCollectStateChanged();
                        mRootView.showMessage(collected ? "收藏成功" : "已取消收藏");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        if (mRootView == null) return;
                        mRootView.setCollectEnabled(true);
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * 拉取评论
     */
    private void loadComments() {
        // With comments turned off in the display settings, nothing is requested and the adapter
        // keeps whatever it holds.
        if (!DisplayConfig.isShowComment()) return;
        // A play page has no bbs thread of its own: its comments are found by the link alone.
        mModel.getComments(link, null)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<CommentItem>>() {
                    @Override
                    public void onNext(List<CommentItem> comments) {
                        // setNewData replaces the shown list, so switching episode drops the
                        // previous episode's comments once the new ones arrive.
                        adapter.setNewData(comments);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        if (mRootView == null) return;
                        if (code == 0) {
                            mRootView.showMessage("评论拉取失败!");
                        }
                    }
                });
    }

    /**
     * The comments of a play page come in one list, so the end of the list is the end.
     */
    public void loadMore() {
        adapter.loadMoreEnd();
    }

    /**
     * Opens the login screen when no user is stored.
     */
    public boolean canComment() {
        // Before the detail loads this returns false without opening the login screen.
        if (playDetail == null) return false;
        if (UserManager.getUser() == null) {
            AppUtils.launchLogin(mRootView.getActivity());
            return false;
        }
        return true;
    }

    /**
     * Posts a comment, or a reply when replyId is set, and puts it at the top of the list.
     */
    public void sendComment(String content, Long replyId, Integer replyUid, String replyNickname) {
        if (playDetail == null) return;
        if (StringUtils.isEmpty(content)) {
            mRootView.showMessage("请输入评论内容!");
            return;
        }

        // The reply fields are passed as given; a null replyId posts a plain comment.
        mModel.postComment(link, content, replyId, replyUid, playDetail.getTitle())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                        if (mRootView == null) return;
                        UserInfo user = UserManager.getUser();
                        // The server answers only with an ActionResult, so the new entry is built
                        // locally from the stored user and the typed text.
                        CommentItem comment = new CommentItem();
                        if (user != null) {
                            comment.setAvatar(user.getAvatar());
                            comment.setUid(user.getUid());
                            comment.setNickname(user.getNickname());
                        }
                        comment.setContent(content);
                        // The time is the device clock at the moment the answer arrives, formatted
                        // as yyyy-MM-dd HH:mm:ss.
                        comment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                        comment.setReplyUid(replyUid);
                        comment.setReplyNickname(replyNickname);
                        // Index 0 puts the new entry at the top without reloading the list from
                        // the server.
                        adapter.addData(0, comment);
                        mRootView.showMessage("评论成功!");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        if (mRootView == null) return;
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * The episode started playing: it goes into the stored user's history. Without a user
     * nothing is recorded.
     */
    public void onPlayClicked(String episodeName) {
        if (playDetail == null) return;
        UserInfo user = UserManager.getUser();
        // Both early returns are silent, and playback itself does not depend on this call.
        if (user == null) return;
        ApiClient.getInstance().create(AccountApi.class)
                .addHistory(user.getUid(), playDetail.getTitle(), playDetail.getCover(), collectUrl(), episodeName, link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                    }
                });
    }

    /**
     * Keeps where the episode was left; a position of 0 (nothing played) keeps the last one.
     */
    public void saveProgress(int position, int duration) {
        // Example: saveProgress(90000, 1440000) stores "90000,1440000" under the link in the
        // play_progress store, while saveProgress(0, 1440000) returns and leaves both the stored
        // text and player unchanged.
        if (StringUtils.isEmpty(link) || position <= 0) return;
        player = new PlayProgress(position, duration);
        SpUtils.getNamed("play_progress").put(link, position + "," + duration);
    }

    private PlayProgress loadProgress(String link) {
        if (StringUtils.isEmpty(link)) return null;
        // Reads the text that saveProgress wrote: the position and the duration joined by a comma.
        String saved = SpUtils.getNamed("play_progress").getString(link);
        if (StringUtils.isEmpty(saved)) return null;
        String[] values = saved.split(",");
        // Example: "90000,1440000" gives a position of 90000 and a duration of 1440000.
        return new PlayProgress(Long.parseLong(values[0]), Long.parseLong(values[1]));
    }

    public PlayProgress getPlayer() {
        // Null after clearPlayState, or when nothing has been stored for the link.
        return player;
    }

    /**
     * Another line or episode is about to play: it starts from the beginning and gets its own
     * parse time.
     */
    public void clearPlayState() {
        player = null;
        if (parseTimer != null) {
            // Disposing cancels the old page's timeout, so its hideLoading cannot fire while the
            // next line or episode is loading.
            parseTimer.dispose();
        }
    }

    /**
     * The hidden web page has loaded; if no video url comes within PARSE_TIMEOUT seconds the
     * view is told loading ended.
     */
    public void onWebLoadFinished() {
        if (parseTimer != null) {
            // A second page load replaces the timer instead of adding one, so only the latest load
            // can end the loading.
            parseTimer.dispose();
        }
        // Observable.timer ticks once on the computation scheduler by default; observeOn moves
        // that tick to the main thread before hideLoading is called.
        parseTimer = Observable.timer(PARSE_TIMEOUT, TimeUnit.SECONDS)
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                    }
                });
    }

    /**
     * Where an episode was left, in milliseconds.
     */
    public static class PlayProgress {
        private final long position;
        private final long duration;

        /**
         * Package-private, so only code in this package creates one, either from saveProgress or
         * from a stored entry.
         */
        PlayProgress(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        public long getPosition() {
            return position;
        }

        public long getDuration() {
            return duration;
        }
    }
}
