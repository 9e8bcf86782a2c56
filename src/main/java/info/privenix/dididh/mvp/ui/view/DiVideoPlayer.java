/*
 * Extends the standard GSY video player with its own layout: a bottom bar with collect, cast and
 * more buttons, a row of play-line buttons, a progress log text, and a detail panel. User choices
 * leave the player as EventBus posts tagged COLLECT, SELECT_PLAY_METHOD and SWITCH_PLAY_LINE. The
 * prepared flag is set only by the onPrepared callback and cleared by resetState, and it controls
 * casting, control visibility and release. When fullscreen starts, the full-window copy's more
 * button opens the speed popup instead of the dialog, and backToNormal swaps it back. cloneParams
 * carries the flag, both listeners and the panel over to that copy.
 */
package info.privenix.dididh.mvp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.AdClickRecord;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.util.androidupnp.CastUrlHolder;
import info.privenix.dididh.util.androidupnp.ui.ScreeningActivity;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.DateUtils;
import info.privenix.dididh.util.DensityUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.OrientationHelper;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.settings.UserManager;
import info.privenix.dididh.util.settings.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENDownloadView;

import org.simple.eventbus.EventBus;

public class DiVideoPlayer extends StandardGSYVideoPlayer {
    LinearLayout bottomBar;
    ImageView collectButton;
    ImageView moreButton, tvButton;
    TextView progressText, switchText, netSpeedText;
    SpeedPopup speedPopup;
    PlayDetailPanel playDetailPanel;
    MaterialDialog moreDialog;
    OrientationHelper orientationHelper;
    QMUIFloatLayout linesLayout;
    private List<QMUIRoundButton> lineButtons;
    /**
     * Index of the highlighted button in setLines. It starts at 0 and stays the same across
     * rebuilds until resetLineIndex, a line click or setLines(lines, index) changes it.
     */
    private int selectedLine = 0;
    /**
     * Also copied to the fullscreen player by cloneParams, and releaseAll reads it to decide
     * whether to release the current player.
     */
    private Boolean prepared = false;
    private PlayEventListener eventListener;
    AdClickRecord adClickRecord;
    /**
     * Handler for the more button in normal view. The dialog is built once and reused, and it
     * posts the chosen item index (0, 1 or 2) under SELECT_PLAY_METHOD.
     */
    private OnClickListener moreClickListener = v -> {
        if (moreDialog == null) {
            moreDialog = new MaterialDialog
                    .Builder(getContext())
                    .items("第三方播放器", "浏览器打开", "分享动漫")
                    .itemsCallback((dialog, view, i, text) ->
                            EventBus.getDefault().post(i, "SELECT_PLAY_METHOD")).build();
        }
        moreDialog.show();
    };
    /**
     * Handler for the more button in fullscreen. A user who is not logged in gets through only if
     * today's ad click record exists and getShowRewardedAd is true. A record that is found is
     * cached, but a null result is looked up again on the next click.
     */
    private OnClickListener speedClickListener = v -> {
        if (!UserManager.isLogin()) {
            if (adClickRecord == null) {
                adClickRecord = (AdClickRecord) ApiClient.getDatabase().getAdClickDao().findByDate(DateUtils.formatDate(System.currentTimeMillis()));
            }
            if (adClickRecord == null || !adClickRecord.getShowRewardedAd()) {
                ToastUtils.getInstance().setMessage("抱歉, 播放器高级功能请先登录并激活会员功能后使用!").show();
                return;
            }
        }
        if (speedPopup == null) {
            speedPopup = new SpeedPopup(getContext(), new SpeedPopup.SpeedListener() {
                @Override
                public void onSpeedSelected(Float speed) {
                    // The popup callbacks act on the full-window player, not on this instance, so
                    // without a full window they do nothing.
                    if (getFullWindowPlayer() == null) return;

                    getFullWindowPlayer().setSpeed(speed);
                }

                @Override
                public void onShowTypeSelected(Integer type) {
                    // The show type is a global GSY setting, so it is stored before the null check
                    // and still takes effect for later renders when there is no full window.
                    GSYVideoType.setShowType(type);
                    if (getFullWindowPlayer() == null) return;

                    DiVideoPlayer player = (DiVideoPlayer) getFullWindowPlayer();
                    player.changeTextureViewShowType();
                    if (player.getRenderProxy() != null) {
                        player.getRenderProxy().requestLayout();
                    }
                }

                @Override
                public void onBottomProgressToggled(boolean show) {
                    if (getFullWindowPlayer() == null) return;

                    ((DiVideoPlayer) getFullWindowPlayer())
                            .mBottomProgressBar.setVisibility(show ? VISIBLE : GONE);
                    // hideBottomProgress reads this flag, so turning the bar on here also keeps it
                    // from being hidden again in fullscreen.
                    WindowUtils.setImmersive(show);
                }
            });
            // initViews runs only when the popup is first built; later clicks reuse the same
            // popup.
            speedPopup.initViews();
        }
        // The context must be an Activity, because the popup is anchored to its window's decor
        // view.
        speedPopup.show(((Activity) getContext()).getWindow().getDecorView());
    };

    public DiVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        progressText = findViewById(R.id.tv_progress);
        linesLayout = findViewById(R.id.qfl_lines);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        collectButton = findViewById(R.id.iv_collect);
        moreButton = findViewById(R.id.iv_more);
        tvButton = findViewById(R.id.iv_tv);
        netSpeedText = findViewById(R.id.tv_net_speed);
        switchText = findViewById(R.id.tv_switch);
        // Auto-rotate starts off, so turning the device does not enter fullscreen before a video
        // is prepared. onPrepared turns it on.
        orientationHelper = new OrientationHelper((Activity) context, this);
        orientationHelper.setAutoRotate(false);
        orientationHelper.setLocked(false);
        setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if (orientationHelper != null) {
                    orientationHelper.setAutoRotate(true);
                }
                // The bottom bar stays hidden until the first successful prepare.
                prepared = true;
                bottomBar.setVisibility(View.VISIBLE);
                if (eventListener != null) {
                    eventListener.onPlayStart();
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationHelper != null) {
                    // Returning from fullscreen resets the orientation state.
                    orientationHelper.reset();
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
            }
        });
        setLockClickListener((view, lock) -> {
            if (orientationHelper != null) {
                // Locking the screen stops auto-rotate, and unlocking turns it back on.
                orientationHelper.setAutoRotate(!lock);
            }
        });
        getFullscreenButton().setOnClickListener(v -> {
            // The orientation helper is prepared before the full window is built.
            orientationHelper.prepareFullscreen();
            startWindowFullscreen(context, true, true);
        });
        collectButton.setOnClickListener(v -> EventBus.getDefault().post("", "COLLECT"));
        tvButton.setOnClickListener(v -> {
            // check login
            if (!UserManager.isLogin()) {
                AppUtils.launchLogin(context);
                return;
            }

            // Casting needs a logged-in user, a non-empty mOriginUrl and a prepared video. The URL
            // goes through the static CastUrlHolder and the duration goes as an Intent extra.
            if (StringUtils.isEmpty(mOriginUrl) || !prepared) {
                Toast.makeText(mContext, "请播放成功后再投屏", Toast.LENGTH_SHORT).show();
                return;
            }

            CastUrlHolder.url = mOriginUrl;
            context.startActivity(new Intent(context, ScreeningActivity.class)
                    .putExtra("duration", getDuration()));
        });
        getTitleTextView().setVisibility(View.VISIBLE);
        getBackButton().setVisibility(View.VISIBLE);
        setIsTouchWiget(true);
        setNeedLockFull(true);
        getBackButton().setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
        moreButton.setOnClickListener(v -> {
            if (moreDialog == null) {
                moreDialog = new MaterialDialog
                        .Builder(getContext())
                        .items("第三方播放器", "浏览器打开", "分享动漫")
                        .itemsCallback((dialog, view, i, text) ->
                                EventBus.getDefault().post(i, "SELECT_PLAY_METHOD")).build();
            }
            moreDialog.show();
        });
        // Also called from backToNormal, because cloneParams sets the fullscreen copy's top
        // padding to zero.
        adjustTitlePadding();

        switchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel exists once showPlayDetail has run.
                if (playDetailPanel == null) return;
                playDetailPanel.showAt(((Activity) getContext()).getWindow().getDecorView());
            }
        });
    }

    @Override
    protected void updateStartImage() {
        // Only the playing state shows the pause icon. The error state and every other state show
        // the play icon.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }
    }


    public void showLoading() {
        mStartButton.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Empty input is ignored. Entries are separated by newlines except the first: appending "a"
     * and then "b" gives "a\nb".
     */
    public void appendProgress(String progress) {
        if (TextUtils.isEmpty(progress)) {
            return;
        }
        progressText.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(progressText.getText().toString())) {
            progressText.append(progress);
        } else {
            progressText.append("\n" + progress);
        }
    }

    /**
     * Clearing the text means the next append starts without a leading newline.
     */
    public void clearProgress() {
        progressText.setText("");
        progressText.setVisibility(GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_didi;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        if (bottomBar == null) return;
        // In normal view the bottom bar is shown later, by onPrepared.
        if (isIfCurrentIsFullscreen()) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }
    public void handleConfigurationChanged(Activity activity, Configuration newConfig, boolean lockLand, boolean hideKey) {
        // Does nothing, not even the super call, when there is no orientation helper. Landscape
        // enters fullscreen unless already in it. Portrait leaves fullscreen unless the fullscreen
        // is vertical because of the video size, then turns auto-rotate back on.
        if (orientationHelper == null) return;
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!this.isIfCurrentIsFullscreen()) {
                startWindowFullscreen(activity, lockLand, hideKey);
            }
        } else {
            if (this.isIfCurrentIsFullscreen() && !this.isVerticalFullByVideoSize()) {
                backFromFull(activity);
            }
            if (orientationHelper != null) {
                orientationHelper.setAutoRotate(true);
            }
        }
    }

    public Boolean getPrepared() {
        return prepared;
    }

    public void setLines(List<String> lines) {
        // A list that StringUtils.isEmpty reports as empty clears and hides the row.
        if (StringUtils.isEmpty(lines)) {
            linesLayout.removeAllViews();
            linesLayout.setVisibility(GONE);
            return;
        }
        lineButtons = new ArrayList<>();
        linesLayout.setVisibility(VISIBLE);
        linesLayout.removeAllViews();
        // Rebuilds every button on each call. The selected one uses the selected layout and has no
        // click handler. Each other button keeps its index as a tag; a click stores that index,
        // rebuilds the row and posts the index under SWITCH_PLAY_LINE. Labels are 1-based: with 3
        // lines and selectedLine 1 they read 线路1, 线路2 (highlighted), 线路3. If selectedLine is not
        // below lines.size(), no button is highlighted.
        for (int i = 0; i < lines.size(); i++) {
            QMUIRoundButton button;
            if (i == selectedLine) {
                button = ((QMUIRoundButton) LayoutInflater.from(getContext()).inflate(R.layout.item_line_selected, null));
            } else {
                button = ((QMUIRoundButton) LayoutInflater.from(getContext()).inflate(R.layout.item_line, null));
                button.setTag(i);
                button.setOnClickListener(view -> {
                    selectedLine = (Integer) view.getTag();
                    setLines(lines);
                    EventBus.getDefault().post(selectedLine, "SWITCH_PLAY_LINE");
                });
            }
            button.setText("线路" + (i + 1));
            lineButtons.add(button);
            linesLayout.addView(button);
        }
    }

    public void resetLineIndex() {
        selectedLine = 0;
    }

    public void setLines(List<String> lines, int index) {
        // The index is stored before the rebuild so the rebuild highlights it.
        selectedLine = index;
        setLines(lines);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The returned player is the full-window copy, not this instance. If it is null, it is
        // returned unchanged with no styling.
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        if (player != null) {
            DiVideoPlayer player2 = (DiVideoPlayer) player;
            player2.bottomBar.setVisibility(View.VISIBLE);
            player2.linesLayout.setVisibility(GONE);
            player2.switchText.setVisibility(View.VISIBLE);
            // Only the copy's more button opens the speed popup; this instance keeps its own
            // listener.
            player2.moreButton.setOnClickListener(speedClickListener);
        }
        return player;
    }

    @Override
    protected void backToNormal() {
        super.backToNormal();
        // Any open speed popup is closed before the normal-view controls come back.
        dismissSpeedPopup();
        // The line row is shown again only if setLines has added buttons.
        if (linesLayout.getChildCount() > 0) {
            linesLayout.setVisibility(VISIBLE);
        }
        switchText.setVisibility(GONE);
        moreButton.setOnClickListener(moreClickListener);
        adjustTitlePadding();
    }


    /**
     * Order: auto-rotate off, progress text cleared, playback released, then prepared cleared and
     * the bottom bar hidden until the next onPrepared. The bottom container is forced visible.
     */
    public void resetState() {
        if (orientationHelper != null) {
            orientationHelper.setAutoRotate(false);
        }
        clearProgress();
        release();
        prepared = false;
        bottomBar.setVisibility(GONE);
        mBottomContainer.setVisibility(VISIBLE);
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // Before prepare, the bottom container stays visible even when the other widgets hide.
        if (!prepared) {
            mBottomContainer.setVisibility(VISIBLE);
        }
        hideBottomProgress();
    }

    public void setCollect(boolean collect) {
        // Setting the state also makes the button visible.
        collectButton.setVisibility(View.VISIBLE);
        collectButton.setImageResource(collect ? R.drawable.collect : R.drawable.un_collect);
    }

    public void setCollectEnabled(boolean enabled) {
        collectButton.setEnabled(enabled);
    }

    /**
     * Returns true when closing the speed popup used up the back press. Otherwise it resets
     * orientation and returns false so the caller handles the press.
     */
    public boolean handleBackPress() {
        if (dismissSpeedPopup()) {
            return true;
        }
        if (orientationHelper != null) {
            orientationHelper.reset();
        }
        return false;
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        hideBottomProgress();
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        // The copy gets the source's listener objects, so their dialog, popup, ad record and
        // getFullWindowPlayer calls all belong to the source player. The copy's top padding is set
        // to zero, and the source's bottom progress bar is hidden.
        super.cloneParams(from, to);
        DiVideoPlayer from2 = (DiVideoPlayer) from;
        DiVideoPlayer to2 = (DiVideoPlayer) to;
        to2.prepared = from2.prepared;
        to2.mTopContainer.setPadding(0, 0, 0, 0);
        to2.speedClickListener = from2.speedClickListener;
        to2.moreClickListener = from2.moreClickListener;
        to2.playDetailPanel = from2.playDetailPanel;
        from2.mBottomProgressBar.setVisibility(GONE);
    }

    @Override
    protected void changeUiToError() {
        // Top and bottom containers, start button, thumbnail and bottom progress are shown.
        // Loading and the bottom bar are hidden. The lock is shown only in fullscreen when locking
        // is needed. A download-style loading view is reset.
        Debuger.printfLog("changeUiToError");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        setViewShowState(bottomBar, INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enl = (ENDownloadView) mLoadingProgressBar;
            enl.reset();
        }
        updateStartImage();
    }

    @Override
    public void changeTextureViewShowType() {
        super.changeTextureViewShowType();
    }

    public void releaseAll() {
        // Releases the current player only if a video was prepared. It also clears the event
        // listener so no later onPrepared reaches the old caller, then dismisses the dialog.
        if (orientationHelper != null) {
            orientationHelper.release();
        }
        if (prepared) {
            getCurrentPlayer().release();
        }
        setEventListener(null);
        DialogUtils.dismiss(moreDialog);
        releaseVideos();
    }

    /**
     * Returns whether a showing popup was closed.
     */
    public boolean dismissSpeedPopup() {
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
            return true;
        }
        return false;
    }

    public void setEventListener(PlayEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void adjustTitlePadding() {
        // 平板设备上调整顶部栏的上内边距
        if (AppUtils.isTablet()) {
            // On tablets the top padding is the status bar height minus 5dp, converted to pixels.
            mTopContainer.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()) - DensityUtils.dpToPx(5.0F), 0, 0);
        }
    }

    private void hideBottomProgress() {
        // Hides the bar only in fullscreen, and only while the immersive flag is false.
        if (mIfCurrentIsFullscreen && !WindowUtils.isImmersive()) {
            setViewShowState(mBottomProgressBar, GONE);
        }
    }

    public void showPlayDetail(PlayDetail playData) {
        // The panel is created on the first call. Until then, switchText clicks and
        // updatePlayLines do nothing.
        if (playDetailPanel == null) playDetailPanel = new PlayDetailPanel(getContext());
        playDetailPanel.setData(playData);
    }

    public void updatePlayLines(List<String> lines, int currentLine) {
        if (playDetailPanel == null) {
            return;
        }
        playDetailPanel.setPlayLines(lines, currentLine);
    }

    /**
     * Its onPlayStart is called from the onPrepared callback after the bottom bar is shown.
     */
    public interface PlayEventListener {
        void onPlayStart();
    }
}
