/*
 * Shows one episode's play page: a video player sized to the screen, plus a comment list whose
 * header holds the description, update time, episode buttons, an ad banner and a comment toggle.
 * The presenter delivers a PlayDetail through showPlayDetail, which loads the episode's play page
 * into a one-pixel WebView. That WebView's resource loads and an injected script are watched for a
 * video address, and each match goes through playVideoUrl, which sets up the player and starts it
 * according to the autoplay and mobile-data settings. Event-bus subscribers switch episode or line
 * by resetting the player, clearing the presenter's play state and then loading new data. The
 * lifecycle methods pause and resume the video, save progress, and tear down the WebView, dialogs
 * and service.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.android.gms.ads.AdView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.ui.activity.SearchActivity;
import info.privenix.dididh.di.module.PlayDetailModule;
import info.privenix.dididh.di.component.PlayDetailComponent;
import info.privenix.dididh.mvp.contract.PlayContract2;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.Episode;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.mvp.presenter.PlayDetailPresenter;
import info.privenix.dididh.mvp.service.PlayProcessService;
import info.privenix.dididh.mvp.ui.activity.web.PlayerActivity;
import info.privenix.dididh.mvp.ui.activity.web.WebUrlHelper;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;
import info.privenix.dididh.mvp.ui.view.DiVideoPlayer;
import info.privenix.dididh.mvp.ui.view.RotateLoading;
import info.privenix.dididh.util.ActivityProvider;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.BrowserUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.JsInterface;
import info.privenix.dididh.util.LinkUtils;
import info.privenix.dididh.util.MobileDataUtils;
import info.privenix.dididh.util.NetworkUtils;
import info.privenix.dididh.util.ProgressUtils;
import info.privenix.dididh.util.ScreenUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.ads.BannerAdHelper;
import info.privenix.dididh.util.parser.UrlFilter;
import info.privenix.dididh.util.parser.UrlFilters;
import info.privenix.dididh.util.settings.DisplayConfig;
import info.privenix.dididh.util.settings.UserManager;
import info.privenix.dididh.util.settings.WifiWarnConfig;
import info.privenix.dididh.util.settings.WindowUtils;

import java.util.HashMap;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 播放详情页
 */
public class PlayDetailActivity2 extends BaseActivity<PlayDetailPresenter> implements PlayContract2.View2, ActivityProvider {

    /**
     * Also receives the WebView as its first child when a network is available.
     */
    @BindView(R.id.parent)
    AppBarLayout appBarLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    /**
     * Height is set in initData to a 16:9 box.
     */
    @BindView(R.id.video_player)
    DiVideoPlayer videoPlayer;
    /**
     * Overlay shown for 1500 ms while PlayerActivity is being launched.
     */
    @BindView(R.id.fl_loading)
    FrameLayout fl_loading;

    /**
     * Last URL accepted by loadUrlInWebView; only that path sets it, and it only stops an
     * immediate repeat of the same URL.
     */
    private String lastLoadedUrl;
    /**
     * Video address currently handed to the player; null means none found yet. hideLoading reads
     * it, and episode or line switches reset it.
     */
    private String videoUrl;
    /**
     * Read once in initData. Later setIntent calls during episode switches do not refresh them, so
     * they keep describing the screen as first opened.
     */
    private String intentTitle, intentLink, intentCover, intentAnimeLink;
    /**
     * Checked by onConfigurationChanged so that rotation only goes fullscreen while playback is
     * active.
     */
    boolean isPaused;
    private QMUIFloatLayout episodeLayout;
    AdView adView;

    /**
     * Last value received on SELECT_PLAY_METHOD; a successful comment sets it to -1.
     */
    private int playMethod;
    /**
     * Page most recently sent to the WebView. It picks the sniff script and stops the page address
     * itself from being taken as video.
     */
    private String webUrl;
    MaterialDialog wifiWarnDialog;
    private PlayDetail playDetail;
    MenuItem unCollectItem;
    TextView commentSwitch;
    /**
     * Chosen once from the starting link; it decides which loaded resource URLs count as video.
     */
    UrlFilter urlFilter;
    MaterialDialog commentDialog;
    WebView webView;
    View headerView;
    CommentAdapter commentAdapter;
    TextView playFailText;
    MenuItem collectItem;
    ExpandableTextView descView;
    TextView updateTimeText;

    /**
     * Name of the selected episode, filled by showPlayDetail and sent to the presenter when play
     * is pressed.
     */
    String currentEpisode = "";
    /**
     * Comment being answered; null means a new top-level comment.
     */
    CommentItem replyTo = null;

    /**
     * Read by the player's event listener to pause at once if play fires while the activity is not
     * in the foreground.
     */
    private boolean isResumed = false;
    /**
     * True only until the first episode switch. While true, the episode list stops at 30 buttons
     * plus an expand button.
     */
    private boolean collapsed = true;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Wires this view into PlayDetailModule and the app component, then injects this
        // activity's dependencies.
        PlayDetailComponent.builder()
                .playDetailModule(new PlayDetailModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The header is inflated before the content layout whose id this method returns, and it is
        // attached to the comment list later in initData.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_play_detail, null);
        descView = headerView.findViewById(R.id.tv_desc);
        updateTimeText = headerView.findViewById(R.id.tv_update_time);
        playFailText = headerView.findViewById(R.id.tv_play_fail);
        episodeLayout = headerView.findViewById(R.id.qfl_episode);
        adView = headerView.findViewById(R.id.adView);
        commentSwitch = headerView.findViewById(R.id.tv_comment_switch);

        // Underline plus anti-aliasing make the play-failure text look like a link.
        playFailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        playFailText.setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchActivity.class);
            // Search key order is the intent title, then the loaded detail's title, then an empty
            // string. The starting link goes along as excludeLink.
            intent.putExtra("searchKey", intentTitle != null ? intentTitle : playDetail == null ? "" : playDetail.getTitle());
            intent.putExtra("excludeLink", intentLink);
            startActivity(intent);
        });

        commentSwitch.setText(DisplayConfig.isShowComment() ? "关闭评论" : "打开评论");
        commentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is kept in DisplayConfig. Turning comments off clears the list at
                // once; turning them on does nothing here beyond the toast, because comments are
                // not requested again until the page is reopened.
                if(DisplayConfig.isShowComment()) {
                    DisplayConfig.setShowComment(false);
                    commentAdapter.setNewData(null);
                    commentSwitch.setText("打开评论");
                } else {
                    DisplayConfig.setShowComment(true);
                    commentSwitch.setText("关闭评论");
                    showMessage("评论已打开, 重新打开本页面后显示");
                }
            }
        });

        return R.layout.activity_play_detail2;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        intentLink = getIntent().getStringExtra("link");
        intentTitle = getIntent().getStringExtra("title");
        intentCover = getIntent().getStringExtra("cover");
        intentAnimeLink = getIntent().getStringExtra("animeLink");
        // Kept for the whole screen, including after episode switches.
        urlFilter = UrlFilters.forUrl(intentLink);

        // 0.5625 is 9/16, so a 1080-pixel-wide portrait screen gives a 607-pixel player. In
        // landscape the screen height is the base.
        int height = ScreenUtils.isPortrait() ? (int) (ScreenUtils.getScreenWidth() * 0.5625) : (int) (ScreenUtils.getScreenHeight() * 0.5625);
        AppBarLayout.LayoutParams layoutParam = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParam.height = height;
        videoPlayer.setLayoutParams(layoutParam);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter.addHeaderView(headerView);
        // Load-more is off, so the list only shows what the presenter sets.
        commentAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);

        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommentItem item = (CommentItem) adapter.getItem(position);
            if (item == null) {
                return;
            }

            // A comment without a uid cannot be answered and is rejected before the permission
            // check.
            if (item.getUid() == null) {
                showMessage("该用户来自火星, 您不能回复它~");
                return;
            }

            // replyTo is set before canComment, so a declined check still leaves the reply target
            // recorded.
            replyTo = item;
            if (!mPresenter.canComment()) {
                return;
            }

            showCommentDialog();
        });

        // Must run before any showPlayDetail call, because loadWebUrl returns early while webView
        // is null.
        initWebView();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setFullHideStatusBar(false);
        videoPlayer.setSeekRatio(5f);
        videoPlayer.setDismissControlTime(4000);
        // The player's own Wi-Fi tip is off; playVideoUrl shows its own mobile-data dialog
        // instead.
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setEventListener(() -> {
            if (!isResumed) {
                videoPlayer.onVideoPause();
            }

            mPresenter.onPlayClicked(currentEpisode);
        });

        // The banner loads only when the observable emits true; otherwise the ad view stays empty.
        UserManager.shouldShowAd(this).subscribe(new ErrorObserver() {
            @Override
            public void onNext(Object o) {
                onLoginChanged((Boolean) o);
            }

            public void onLoginChanged(Boolean logged) {
                if (logged) {
                    BannerAdHelper.loadAd(adView);
                }
            }
        });
    }

    private void launchPlayer(boolean hintIfPlayerNotFound) {
        // Does nothing until the presenter has delivered a PlayDetail.
        if (playDetail == null) {
            return;
        }

        try {
            fl_loading.setVisibility(View.VISIBLE);
            fl_loading.postDelayed(() -> {
                // The delayed task can run after teardown, so it checks the bound view first.
                if (fl_loading == null) {
                    return;
                }

                fl_loading.setVisibility(View.GONE);
            }, 1500);
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("playDetail", playDetail);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlayDetail(PlayDetail playDetail) {
        // Blank fields are filled from the intent extras before the detail is stored, so every
        // later reader sees the merged values.
        if (StringUtils.isEmpty(playDetail.getTitle())) {
            playDetail.setTitle(intentTitle);
        }
        // The anime the screen was opened from, where the page names none.
        if (StringUtils.isEmpty(playDetail.getCover())) {
            playDetail.setCover(intentCover);
        }
        if (StringUtils.isEmpty(playDetail.getAnimeLink())) {
            playDetail.setAnimeLink(intentAnimeLink);
        }

        ProgressUtils.dismiss();
        this.playDetail = playDetail;

        descView.setContent(playDetail.getDesc());
        if (StringUtils.isNotEmpty(playDetail.getUpdateTime())) {
            updateTimeText.setText("更新时间：" + playDetail.getUpdateTime());
        } else {
            updateTimeText.setVisibility(View.GONE);
        }

        // Rebuilds the episode buttons. The selected episode gets its own layout with no click
        // listener and sets currentEpisode; every other button stores its link in the tag for
        // episodeClickListener. If the selected episode lies past index 29 while collapsed,
        // currentEpisode stays unchanged until expand is tapped.
        episodeLayout.removeAllViews();
        QMUIRoundButton button;
        for (Episode episode : playDetail.getEpisode()) {
            // With 45 episodes and collapsed true, buttons 0–29 are added, then the expand button,
            // and the loop stops.
            if (episodeLayout.getChildCount() == 30 && collapsed) {
                button = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_expand_all, null);
                button.setOnClickListener(v -> {
                    // Expanding removes the button itself and appends episodes 30 to size-1 from
                    // the same detail, 15 more in the 45-episode example.
                    episodeLayout.removeView(v);
                    for (int i = 30; i < playDetail.getEpisode().size(); i++) {
                        QMUIRoundButton episodeButton;
                        if (playDetail.getEpisode().get(i).isSelect()) {
                            episodeButton = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode_selected, null);
                            episodeButton.setText(playDetail.getEpisode().get(i).getName());
                            currentEpisode = playDetail.getEpisode().get(i).getName();
                        } else {
                            episodeButton = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode, null);
                            episodeButton.setText(playDetail.getEpisode().get(i).getName());
                            episodeButton.setTag(playDetail.getEpisode().get(i).getLink());
                            episodeButton.setOnClickListener(episodeClickListener);
                        }
                        episodeLayout.addView(episodeButton);
                    }
                });

                episodeLayout.addView(button);
                break;
            } else if (episode.isSelect()) {
                button = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode_selected, null);
                button.setText(episode.getName());
                currentEpisode = episode.getName();
            } else {
                button = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode, null);
                button.setText(episode.getName());
                button.setTag(episode.getLink());
                button.setOnClickListener(episodeClickListener);
            }

            episodeLayout.addView(button);
        }

        // The line index resets before the new lines are set, so the player starts at the first
        // line.
        videoPlayer.resetLineIndex();
        videoPlayer.setLines(playDetail.getLines());
        videoPlayer.showPlayDetail(playDetail);
        // The play link loads with the detail's own link as Referer. loadWebUrl skips it if the
        // WebView already shows that page.
        loadWebUrl(playDetail.getPlayLink(), playDetail.getLink(), "线路1视频解析中...");
    }

    @Override
    public void showLoading() {
        // The list and comment button stay hidden until showContent.
        mRecyclerView.setVisibility(View.GONE);
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void showContent() {
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.make(fab_comment).message(message).show();

        // Only this exact success text resets playMethod; every other message is just shown.
        if("评论成功!".equals(message)) {
            playMethod = -1;
        }
    }

    @Override
    public void launchIntent(@NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setCollectState(boolean collect) {
        videoPlayer.setCollect(collect);
        // The play-failure link appears only once the presenter reports a collect state.
        playFailText.setVisibility(View.VISIBLE);
        // Menu items are null until onCreateOptionsMenu runs. Both are assigned there together, so
        // checking one covers both.
        if (collectItem != null) {
            // The collect item is visible exactly when collect is true, and the un-collect item
            // the opposite way.
            collectItem.setVisible(collect);
            unCollectItem.setVisible(!collect);
        }
    }

    @Override
    public void setCollectEnabled(boolean enable) {
        videoPlayer.setCollectEnabled(enable);
    }

    @Override
    public void hideLoading() {
        // If no video address has arrived by the time loading ends, the player shows a hint to try
        // another line.
        if (videoUrl == null) {
            videoPlayer.appendProgress("解析好像失败啦，换个线路试试吧...");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_detail, menu);
        // Both items start hidden; setCollectState decides which one appears.
        collectItem = menu.findItem(R.id.action_collect).setVisible(false);
        unCollectItem = menu.findItem(R.id.action_un_collect).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both collect items call the same toggle, and both play items launch PlayerActivity with
        // the current detail.
        if (id == R.id.action_collect || id == R.id.action_un_collect) {
            mPresenter.toggleCollect();
        } else if (id == R.id.item_play) {
            launchPlayer(true);
        } else if (id == R.id.item_x5play) {
            launchPlayer(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Flags are set before resuming so that the player's event listener sees the activity
            // as foreground.
            isResumed = true;
            isPaused = false;
            videoPlayer.getCurrentPlayer().onVideoResume(false);
            // Started on every resume and stopped in onDestroy; failures are printed and ignored.
            startService(new Intent(this, PlayProcessService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onBackPressed() {
        //先返回正常状态
        if (videoPlayer.handleBackPress()) {
            return;
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override protected void onPause() {
        super.onPause();
        videoPlayer.getCurrentPlayer().onVideoPause();
        isPaused = true;
        isResumed = false;
        // Position and duration are handed to the presenter on every pause, after the video has
        // been paused.
        mPresenter.saveProgress(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying(), videoPlayer.getCurrentPlayer().getDuration());
    }

    @Override
    protected void onDestroy() {
        // The player is released before the WebView so that no new video URLs reach it.
        videoPlayer.releaseAll();

        // WebView teardown: stop, disable JavaScript, clear history, detach children, destroy,
        // then null the field. Nulling it makes runJavaScript, loadWebUrl and loadUrlInWebView
        // return early afterwards.
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        DialogUtils.dismiss(wifiWarnDialog, commentDialog);

        try {
            stopService(new Intent(this, PlayProcessService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        episodeLayout.removeAllViews();
        episodeLayout = null;
        super.onDestroy();
    }

    private void initWebView() {
        try {
            // Built on the application context rather than the activity.
            webView = new WebView(getApplicationContext());
            // With neither Wi-Fi nor mobile data, the WebView gets a zero size and is never
            // attached. Otherwise it is a one-pixel view added as the app bar's first child.
            if (!NetworkUtils.isWifi() && !NetworkUtils.isMobile()) {
                webView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                webView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                appBarLayout.addView(webView, 0);
            }

            configureWebView();
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception whose message mentions the webview component closes the screen
            // with an update hint. Other failures leave webView possibly null, and loads are then
            // skipped.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public void configureWebView() {
        WebSettings ws = webView.getSettings();
        // JavaScript and DOM storage let the play page run, and a fixed mobile user agent is sent.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36");
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setAllowFileAccess(true);
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        // Network images are blocked, since only the video address matters.
        ws.setBlockNetworkImage(true);
        // Exposes JsInterface as didi_control; the default sniff script calls its catchVideo.
        webView.addJavascriptInterface(new JsInterface(PlayDetailActivity2.this), "didi_control");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is allowed on API 21 and up, so https pages can load http video
            // sources.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        ws.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Each progress report at or above 100 notifies the presenter and injects a
                // script, so injection can repeat; playVideoUrl ignores an address it already
                // holds.
                if (newProgress >= 100 && mPresenter != null) {
                    Timber.i("webview loading finished");
                    mPresenter.onWebLoadFinished();

                    // WebUrlHelper may supply a site-specific script for the current page.
                    // Otherwise the default takes the first video element, stretches it and passes
                    // its src to catchVideo.
                    String webScript = WebUrlHelper.getSniffScript(webUrl);
                    if (webScript == null) {
                        runJavaScript("javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {    videoElements[0].style.height = '100%';   didi_control.catchVideo(videoElements[0].src) }");
                    } else {
                        runJavaScript(webScript);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler waits until the user picks: continue proceeds, and cancel stops the
                // load.
                new MaterialDialog.Builder(PlayDetailActivity2.this).content("SSL链接不安全, 是否继续加载？")
                        .positiveText("继续")
                        .onPositive((dialog, which) -> handler.proceed())
                        .negativeText("取消")
                        .onNegative((dialog, which) -> handler.cancel())
                        .show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Timber.d(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((url.startsWith("intent")) || url.startsWith("youku")) {
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                Timber.i("onLoadResource:" + url);
                // Every resource the page loads is tested. An accepted URL that wraps the target
                // behind a fixed parser prefix has that prefix stripped before playback.
                if (urlFilter.accept(url)) {
                    String videoUrl = url;
                    if(url.startsWith("http://tyjx2.kingsnug.cn/jx.php?url=")) {
                        videoUrl = url.replace("http://tyjx2.kingsnug.cn/jx.php?url=", "");
                    }
                    playVideoUrl(videoUrl);
                }
            }
        });
    }

    private void loadWebUrl(String url, String referer, String tip) {
        // Skips a missing WebView, an empty URL, or the page already shown.
        if (webView == null || StringUtils.isEmpty(url) || url.equals(webView.getUrl())) {
            return;
        }

        videoPlayer.showLoading();
        videoPlayer.appendProgress(tip);
        // webUrl is recorded before loading, so the sniff script choice and the check in
        // playVideoUrl refer to this page.
        webUrl = url;
        // Stops the previous page so its late resources cannot report a video.
        webView.stopLoading();
        // Sends the given referer as the Referer header.
        webView.loadUrl(url, new HashMap<String, String>() {{
            put("Referer", referer);
        }});
    }

    private void loadLine(int line) {
        loadWebUrl(playDetail.getLines().get(line), playDetail.getLink(), "线路" + (line + 1) + "视频解析中...");
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //如果旋转了就全屏
        if (videoPlayer.getPrepared() && !isPaused) {
            videoPlayer.handleConfigurationChanged(this, newConfig, true, true);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "COLLECT")
    public void collect(String msg) {
        mPresenter.toggleCollect();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SELECT_PLAY_METHOD")
    public void selectPlayMethod(int method) {
        // 0 opens the found video address in a browser, 1 opens the current page link, and 2
        // shares the title and link. Cases 1 and 2 read getIntent, so after an episode switch they
        // use the new episode's link.
        playMethod = method;

        switch (method) {
            case 0:
                BrowserUtils.openInBrowser(videoUrl);
                break;
            case 1:
                AppUtils.openLink(getIntent().getStringExtra("link"), "请先下载浏览器!");
                break;
            case 2:
                AppUtils.shareText(this, "来一起看 " + getIntent().getStringExtra("title") + "吧! \n在线播放地址：" + getIntent().getStringExtra("link") + "\n下载app：http://download.example");
                break;
        }
    }

    @Override
    public void onVideoUrlFound(String url) {
        // Callers may be on another thread, so playback is set up on the UI thread.
        runOnUiThread(() -> playVideoUrl(url));
    }

    @Override
    public void loadUrlInWebView(String url) {
        if (webView == null) {
            return;
        }

        // Only a repeat of the URL accepted just before is dropped.
        if (StringUtils.isNotEmpty(lastLoadedUrl) && lastLoadedUrl.equals(url)) {
            return;
        }

        lastLoadedUrl = url;
        // The Referer is the WebView's page at the time the task runs, and the tip is empty.
        runOnUiThread(() -> loadWebUrl(url, webView.getUrl(), ""));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCollectStateChanged() {
    }

    @Override
    public void onPlayUrlUpdated(String url) {

    }

    /**
     * 执行前端注入js
     * @param script javascript
     */
    private void runJavaScript(String script) {
        // On API 19 and up the script is evaluated and its result ignored; older versions load it
        // as a javascript URL. The default script's leading "javascript:" is read by
        // evaluateJavascript as a statement label, so the same string works on both paths.
        if (webView == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, value -> {
            });
        } else {
            webView.loadUrl(script);
        }
    }

    private void playVideoUrl(String videoUrl) {
        if (videoPlayer == null) {
            return;
        }

        // Ignores the page's own address, the address already playing, and any address LinkUtils
        // blocks. This is why repeated sniffing does not restart the video.
        if (videoUrl.equals(webUrl)
                || videoUrl.equals(this.videoUrl)
                || LinkUtils.isBlocked(videoUrl)) {
            return;
        }

        this.videoUrl = videoUrl;

        videoPlayer.clearProgress();
        // Needs a loaded playDetail, whose title is shown by the player.
        videoPlayer.getCurrentPlayer().setUp(this.videoUrl, false, playDetail.getTitle());
        isPaused = false;

        Timber.i("webview load video url:" + videoUrl);
        // With autoplay off, the video stays set up but the user must start it.
        if (!WindowUtils.isAutoPlay()) {
            return;
        }

        // No warning is needed when the Wi-Fi warning is off or mobile data is off. Playback then
        // starts at once, seeking to the presenter's saved position when one exists.
        if (!WifiWarnConfig.isEnabled() || !MobileDataUtils.isMobileDataEnabled()) {
            if(mPresenter.getPlayer() != null) {
                videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayer().getPosition());
            }
            videoPlayer.getCurrentPlayer().startPlayLogic();
            return;
        }

        // The dialog is built once and reused. Its positive button runs the same seek-and-start,
        // while cancel leaves the video set up but unstarted.
        if (wifiWarnDialog == null) {
            wifiWarnDialog = new MaterialDialog.Builder(this).content(R.string.wifi_warn)
                    .positiveText("继续播放")
                    .onPositive((dialog, which) -> {
                        if(mPresenter.getPlayer() != null) {
                            videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayer().getPosition());
                        }
                        videoPlayer.getCurrentPlayer().startPlayLogic();
                    })
                    .negativeText("取消")
                    .canceledOnTouchOutside(false)
                    .build();
        }

        wifiWarnDialog.show();
    }

    @OnClick(R.id.fab_comment) void clickComment() {
        if (!mPresenter.canComment()) {
            return;
        }

        // Clearing replyTo makes the dialog post a top-level comment.
        replyTo = null;
        showCommentDialog();
    }

    void showCommentDialog() {
        String title = "添加评论";
        if (replyTo != null) {
            title = "回复: " + replyTo.getNickname();
        }

        // Built once; later calls only change the title.
        if (commentDialog == null) {
            // The input callback does nothing; the text is read when the positive button is
            // pressed, within 0 to 100 characters.
            commentDialog = new MaterialDialog.Builder(this).title(title)
                    .input("最多100字符", "", false, (dialog, input) -> {
                    })
                    .inputRange(0, 100)
                    .positiveText("发射")
                    .onPositive((dialog, action) -> {
                        dialog.cancel();

                        // The reply fields are read from replyTo at press time, so they follow
                        // whichever comment opened the dialog last.
                        Long replyId = null;
                        Integer uid = null;
                        String nickname = null;
                        if (replyTo != null) {
                            replyId = replyTo.getId();
                            uid = replyTo.getUid();
                            nickname = replyTo.getNickname();
                        }

                        mPresenter.sendComment(dialog.getInputEditText().getText().toString(), replyId, uid, nickname);
                        // The input is cleared after sending so the reused dialog opens empty.
                        dialog.getInputEditText().setText("");
                    })
                    .build();
        } else {
            commentDialog.setTitle(title);
        }

        commentDialog.show();
    }

    /**
     * Switches episodes inside this same activity. Replacing the intent makes later getIntent
     * reads use the new link.
     */
    private View.OnClickListener episodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PlayDetailActivity2.this, PlayDetailActivity2.class);
            intent.putExtra("title", playDetail.getTitle());
            intent.putExtra("link", v.getTag().toString());
            setIntent(intent);

            // After any switch the full episode list is shown without the expand button.
            collapsed = false;
            videoUrl = null;
            isPaused = true;
            videoPlayer.resetState();
            mPresenter.clearPlayState();
            // The new detail arrives back through showPlayDetail, which rebuilds the buttons and
            // loads the new page.
            mPresenter.requestPlayDetail(intent.getStringExtra("link"));
        }
    };

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchPlayEpisode(String link) {
        // Same sequence as episodeClickListener, but the link comes from the event.
        Intent intent = new Intent(this, PlayDetailActivity2.class);
        intent.putExtra("title", playDetail.getTitle());
        intent.putExtra("link", link);
        setIntent(intent);

        collapsed = false;
        videoUrl = null;
        isPaused = true;
        videoPlayer.resetState();
        mPresenter.clearPlayState();
        mPresenter.requestPlayDetail(intent.getStringExtra("link"));
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int index) {
        videoPlayer.resetState();
        isPaused = true;
        videoUrl = null;
        mPresenter.clearPlayState();
        loadLine(index);
        videoPlayer.setLines(playDetail.getLines(), index);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLineByPopup(int index) {
        videoPlayer.resetState();
        isPaused = true;
        videoUrl = null;
        mPresenter.clearPlayState();
        loadLine(index);
        videoPlayer.updatePlayLines(playDetail.getLines(), index);
    }
}
