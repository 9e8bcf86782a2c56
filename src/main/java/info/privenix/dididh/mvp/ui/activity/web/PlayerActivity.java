/*
 * Plays an episode in a full-screen WebView: the page named by the PlayDetail intent extra is
 * loaded with a Referer header, and when progress reaches 100 a per-URL sniff script (or a
 * fallback that looks for the first video element) is injected, while every loaded resource is
 * tested for a media extension. The first media URL found, from onLoadResource or onVideoUrl, goes
 * to playMedia, which asks the user, opens NativePlayerActivity or hands off to a third-party
 * player, depending on a saved preference. Line and episode switches arrive as event-bus messages,
 * and updatePlayUrl loads a resolved final link. The playing flag is the shared gate: every switch
 * clears it and playMedia sets it, so each page hands off at most one automatic playback.
 */
package info.privenix.dididh.mvp.ui.activity.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.component.DaggerPlayComponent;
import info.privenix.dididh.di.module.PlayModule;
import info.privenix.dididh.mvp.contract.PlayContract;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.mvp.presenter.PlayPresenter;
import info.privenix.dididh.mvp.ui.activity.NativePlayerActivity;
import info.privenix.dididh.mvp.ui.view.MyWebView;
import info.privenix.dididh.mvp.ui.view.PlayDetailPanel;
import info.privenix.dididh.mvp.ui.view.RotateLoading;
import info.privenix.dididh.util.AdFilter;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.JsCallback;
import info.privenix.dididh.util.JsInterface;
import info.privenix.dididh.util.PlayerLauncher;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.settings.WindowUtils;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import timber.log.Timber;

public class PlayerActivity extends BaseActivity<PlayPresenter> implements
        PlayContract.View, JsCallback {

    @BindView(R.id.webview)
    MyWebView mWebView;
    @BindView(R.id.rl_topbar)
    RelativeLayout rl_topbar;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.fl_mask)
    FrameLayout fl_mask;
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;

    /**
     * Set only in loadPlayUrl; it picks the sniff script and mask, limits the retry snackbar to
     * the main page, and keeps the page itself from being treated as a media resource.
     */
    private String currentUrl; //当前加载的url
    /**
     * Last URL accepted by updatePlayUrl; a repeat of the same value is ignored, so the record is
     * not saved twice and the page is not reloaded.
     */
    private String playUrl; //当前播放的url
    /**
     * Last detected stream; once non-empty, the player button opens the dialog instead of
     * launching getoPlayAddress.
     */
    private String mediaUrl; //媒体url
    PlayDetail playDetail; //播放详情
    PlayDetailPanel detailPanel; //详情面板
    boolean pageReady = false; //网页就绪
    MaterialDialog dialog = null; //播放弹窗
    /**
     * Cleared on every line or episode switch and set by playMedia; while true, newly detected
     * media only updates mediaUrl and the event bus.
     */
    boolean playing = false; //是否播放

    /**
     * Read once in initData and written back on pause and on back.
     */
    private String savedSession = null; //保存sessionid
    private int counter = 0;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the Dagger component that injects this activity, with PlayModule given this
        // instance as the contract view.
        DaggerPlayComponent.builder()
                .playModule(new PlayModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Switches to full screen, then returns the layout resource for this screen.
        AppUtils.setFullScreen(this);
        return R.layout.activity_player;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Read before the WebView is set up and the first page loads.
        savedSession = AppUtils.getSessionId();
        initWebView();
        // The extra must be present, because the next line dereferences it; the first load sends
        // getLink as the Referer.
        playDetail = (PlayDetail) getIntent().getSerializableExtra("playDetail");
        loadPlayUrl(playDetail.getPlayLink(), playDetail.getLink());
    }

    /**
     * 配置WEBVIEW
     *
     * @param view webview
     */
    public void configureWebView(WebView view) {
        // The fallback script injected on full progress calls didi_control.catchVideo, so this
        // name must match that script.
        view.addJavascriptInterface(new JsInterface(this), "didi_control");
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        // Mixed-content mode exists only from Lollipop, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setUseWideViewPort(true);
    }

    public void initWebView() {
        configureWebView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only the final progress event acts; the null check skips it when the mask view
                // is not bound.
                if (newProgress >= 100 && fl_mask != null) {
                    hideLoading();
                    String script = WebUrlHelper.getSniffScript(currentUrl);
                    // With no site-specific script, the fallback stretches the first video element
                    // to full height, reports its src through didi_control and drops the mask at
                    // once; a site script leaves the mask up until updatePlayUrl receives an empty
                    // URL.
                    if (script == null) {
                        evaluateScript("javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {    videoElements[0].style.height = '100%';   didi_control.catchVideo(videoElements[0].src) }");
                        fl_mask.setVisibility(View.GONE);
                        return;
                    }
                    evaluateScript(script);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Timber.v(TAG, "当前加载的url = " + url);
                // Every navigation starts with the spinner, and showLoading also raises the mask
                // for URLs that needsMask accepts.
                pageReady = false;
                showLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load waits on the user's choice: the dialog buttons pass proceed or cancel
                // to the handler.
                new MaterialDialog.Builder(PlayerActivity.this)
                        .content("SSL链接不安全, 是否继续加载？")
                        .positiveText("继续")
                        .onPositive((dialog, action) -> handler.proceed())
                        .negativeText("取消")
                        .onNegative((dialog, action) -> handler.cancel())
                        .show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Timber.d(description + "-- error code " + errorCode + " of " + failingUrl);
                // Only a failure of the main page shows the indefinite retry snackbar; other
                // failing URLs are only logged.
                if (failingUrl.equals(currentUrl)) {
                    ToastUtils.make().setText("加载失败, 请检查网络!")
                            .setDuration(Snackbar.LENGTH_INDEFINITE)
                            .setAction("重新加载", (View v) -> {
                                view.reload();
                            })
                            .show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true swallows intent and youku URLs, so the WebView stays on the
                // current page instead of navigating to them.
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Timber.i("Request:" + request.getUrl().toString());
                // A request that AdFilter matches gets a response with null MIME type, encoding
                // and data, so its content is never fetched.
                if (AdFilter.isAd(request.getUrl().toString())) {
                    Timber.i("ad:" + request.getUrl().toString());
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // For example, ".../v/a.m3u8" passes isMediaUrl; if it equals the loaded page or
                // the stream already seen, nothing happens, otherwise it is remembered, broadcast,
                // and played unless playing is already true.
                if (isMediaUrl(url)) {
                    //过滤掉网页请求
                    if (url.equals(currentUrl) || url.equals(mediaUrl)) {
                        return;
                    }
                    mediaUrl = url;
                    //发出消息，不论是否开启原生播放器，都切换播放源
                    EventBus.getDefault().post(mediaUrl, "REFRESH_PLAY_URL");
                    //推荐开播放器，自动播放
                    if (playing) return;
                    view.post(() -> playMedia());
                }
                Timber.i("onLoadResource:" + url);
            }
        });

        // 点击播放区域
        mWebView.setTouchListener(() -> {
            try {
                AppUtils.setFullScreen(PlayerActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showTopBar();
        });

        // 文件下载支持
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            PlayerLauncher.launch(url);
        });

        // 长按事件
        mWebView.setOnLongClickListener(view -> {
            // The long press is consumed only on image hits; any other hit returns false so
            // default handling continues.
            WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
            if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE
                    && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return false;
            }
            hitTestResult.getExtra();
            return true;
        });
    }

    /**
     * 退出时保存session
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when a player activity opens on top.
        AppUtils.saveSession(savedSession);
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * 退出程序
     */
    @Override
    @OnClick(R.id.iv_back)
    public void onBackPressed() {
        // Saves the session, then ends the whole process instead of finishing only this activity.
        AppUtils.saveSession(savedSession);
        System.exit(0);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.iv_menu, R.id.iv_player})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu: //点击播放选项卡，显示详情面板
                // The panel is created on first open and reused later; showPlayDetail refreshes
                // its data when an episode changes.
                if (detailPanel == null) {
                    detailPanel = new PlayDetailPanel(this);
                    detailPanel.setData(playDetail);
                }
                hideTopBar();
                detailPanel.showAt(getWindow().getDecorView());
                break;
            case R.id.iv_player: //原生播放器
                // When no stream has been detected yet, the button falls back to the detail's
                // getoPlayAddress.
                if (StringUtils.isNotEmpty(mediaUrl)) {
                    showPlayDialog();
                } else {
                    PlayerLauncher.launch(playDetail.getoPlayAddress());
                }
                break;
        }
    }

    /**
     * 加载播放链接
     *
     * @param url
     */
    private void loadPlayUrl(String url, String referer) {
        // The load is skipped when the WebView already shows the same URL, so repeated switches to
        // one link do nothing; url must be non-null or equals throws.
        if (mWebView != null && !url.equals(mWebView.getUrl())) {
            pageReady = false;
            currentUrl = url;
            mWebView.loadUrl(url, new HashMap<String, String>() {
                {
                    put("Referer", referer);
                }
            });
        }
    }

    /**
     * 切换播放线路
     *
     * @param index 播放线路序号
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLine(int index) {
        // index must be within getLines or get throws. The Referer is getAnimeLink, unless it is
        // empty or contains "dilidili"; in that case the line link is its own Referer.
        String link = playDetail.getLines().get(index);
        playing = false;
        hideTopBar();
        if (!StringUtils.isEmpty(playDetail.getAnimeLink())
                && !playDetail.getAnimeLink().contains("dilidili")) {
            loadPlayUrl(link, playDetail.getAnimeLink());
        } else {
            loadPlayUrl(link, link);
        }
    }

    /**
     * 切换播放集数
     *
     * @param episodeLink 集数链接
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchPlayEpisode(String episodeLink) {
        hideTopBar();
        // No page is loaded here; the load happens in showPlayDetail once a new PlayDetail is
        // delivered.
        mPresenter.loadDetail(episodeLink);
    }

    /**
     * 显示播放详情
     *
     * @param playDetail 播放详情
     */
    @Override
    public void showPlayDetail(PlayDetail playDetail) {
        playing = false;
        this.playDetail = playDetail;
        if (detailPanel == null) {
            detailPanel = new PlayDetailPanel(this);
            detailPanel.setData(playDetail);
        } else {
            //判断选择的播放源是否发生了变化
            if (detailPanel.getSelectedLineIndex() != 0
                    && StringUtils.isNotEmpty(playDetail.getLines())
                    && playDetail.getLines().size() > detailPanel.getSelectedLineIndex()) {
                //重新赋值播放源
                playDetail.setPlayLink(playDetail.getLines().get(detailPanel.getSelectedLineIndex()));
            }
            detailPanel.setData(playDetail);
        }
        // The play link is also sent as its own Referer.
        loadPlayUrl(playDetail.getPlayLink(), playDetail.getPlayLink());
    }

    /**
     * 显示加载
     */
    @Override
    public void showLoading() {
        if (ll_loading == null) return;
        // The mask is shown only for URLs that needsMask accepts; it is hidden by the fallback
        // sniff or by an empty updatePlayUrl.
        if (WebUrlHelper.needsMask(currentUrl)) {
            fl_mask.setVisibility(View.VISIBLE);
        }
        ll_loading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void showTip(String msg) {

    }

    /**
     * 隐藏加载
     */
    @Override
    public void hideLoading() {
        if (ll_loading == null) return;
        ll_loading.setVisibility(View.GONE);
        rotateloading.stop(null);
    }

    /**
     * 隐藏顶部栏
     */
    @Override
    public void hideTopBar() {
        rl_topbar.setVisibility(View.GONE);
    }

    /**
     * 显示顶部栏
     */
    private void showTopBar() {
        rl_topbar.setVisibility(View.VISIBLE);
        // Showing the bar always starts the presenter's timer as well.
        mPresenter.startTimer();
    }

    /**
     * 获取视频播放地址
     *
     * @param url 视频地址
     */
    @Override
    public void onVideoUrl(String url) {
        // The value is stored at once, but the playing check and playMedia are posted to the
        // WebView, so they run on the UI thread whatever thread calls this; unlike onLoadResource,
        // no event is posted and duplicates are not filtered.
        mediaUrl = url;
        mWebView.post(() -> {
            //不推荐开播放器直接返回
            if (playing) return;
            playMedia();
        });
    }

    @Override
    public void killMyself() {

    }

    /**
     * 更新播放地址，保存播放记录
     *
     * @param url 播放链接
     */
    @Override
    public void updatePlayUrl(String url) {
        // An empty URL means nothing was resolved: the mask is dropped and nothing loads.
        if (StringUtils.isEmpty(url)) {
            fl_mask.post(() -> fl_mask.setVisibility(View.GONE));
            return;
        }
        // For example, a first "A" is saved and loaded, and a second "A" returns here.
        if (StringUtils.isNotEmpty(playUrl) && playUrl.equals(url)) {
            return;
        }
        this.playUrl = url;
        //保存播放记录
        mPresenter.doAction(currentUrl, playDetail.getTitle(), url);
        //加载最终播放链接
        mWebView.post(() -> loadPlayUrl(url, mWebView.getUrl()));
    }

    /**
     * 执行运行JS
     *
     * @param script 脚本
     */
    private void evaluateScript(String script) {
        if (mWebView == null) {
            return;
        }
        // From KitKat the script is evaluated and its result discarded; older versions load it as
        // a URL, which is why the fallback script carries the "javascript:" prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, s -> {
            });
        } else {
            mWebView.loadUrl(script);
        }
    }

    /**
     * 启动原生播放器
     */
    private void startNativePlayer() {
        final Intent intent = new Intent(this, NativePlayerActivity.class);
        // The native player receives the detected stream and the episode title.
        intent.putExtra("url", mediaUrl);
        intent.putExtra("title", playDetail.getTitle());
        startActivity(intent);
        overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
    }

    private void playMedia() {
        playing = true;
        // Only 0 (ask), 2 (native) and 3 (third-party) act; any other value does nothing, yet
        // playing stays true, so automatic playback is off until the next switch.
        switch (WindowUtils.getPlayDefault()) {
            case 0: //询问
                showPlayDialog();
                break;
            case 2: //默认播放器
                startNativePlayer();
                break;
            case 3: //第三方播放器
                PlayerLauncher.launch(mediaUrl);
                break;
        }
    }

    /**
     * 显示播放选择框
     */
    private void showPlayDialog() {
        // Built once and reused; the negative button reads mediaUrl when clicked, so a stream
        // detected later is still used, and the neutral button only closes the dialog.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(this)
                    .content("是否切换到原生播放器以获取更好的播放体验？播放失败可点击右上角按钮换源!")
                    .positiveText("播放")
                    .neutralText("取消")
                    .negativeText("第三方")
                    .onPositive((dialog, action) -> {
                        startNativePlayer();
                    })
                    .cancelable(false)
                    .onNegative((dialog, action) -> {
                        PlayerLauncher.launch(StringUtils.isNotEmpty(mediaUrl) ? mediaUrl : playDetail.getoPlayAddress());
                    }).build();
        }
        // A call made while the window lacks focus is dropped, and the playing flag stays set.
        if (hasWindowFocus() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class teardown, and the dialog is dismissed
        // after it.
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
        DialogUtils.dismiss(dialog);
    }

    /**
     * 确定是否是视频链接
     *
     * @param url 资源路径
     * @return boolean 是否是视频链接
     * @desc 根据文件后缀过滤
     */
    private boolean isMediaUrl(String url) {
        // Null or empty URLs are never media.
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Traces: "h/a.mp4" gives true; "h/p?f=a.mp4" ends with .mp4 but contains "?", so false;
        // "h/a.m3u8?t=1" does not end with the extension but contains "m3u8", so true.
        if (url.endsWith(".mp4") || url.endsWith(".m3u8")) {
            if (!url.contains("?")) {
                return true; //结尾是mp4文件后缀且不带？直接返回
            }
        } else if (url.contains("mp4") || url.contains("m3u8")) {
            return true;
        }
        return false;
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }
}
