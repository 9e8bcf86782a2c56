/*
 * Shows one title's detail page: a collapsing toolbar over a blurred cover, a header with
 * description, update time, view count and episode buttons, and a comment list that loads more
 * pages on scroll. The injected presenter fills the page through showPlayDetail, setCollectState
 * and the loading methods, and onNewIntent asks it for a new link's details. Playing reports the
 * selected episode to the presenter and opens PlayerActivity with the whole PlayDetail. A button
 * for an unselected episode instead opens the native player on that episode's link.
 * PlayProcessService is started on every resume and stopped in onDestroy.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.privenix.dididh.R;
import info.privenix.dididh.di.module.PlayDetailModule;
import info.privenix.dididh.di.component.PlayDetailComponent;
import info.privenix.dididh.mvp.model.entity.Episode;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.mvp.contract.PlayContract2;
import info.privenix.dididh.mvp.presenter.PlayDetailPresenter;
import info.privenix.dididh.mvp.service.PlayProcessService;
import info.privenix.dididh.mvp.ui.activity.web.PlayerActivity;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;
import info.privenix.dididh.mvp.ui.view.LoadingDialog;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.MobileDataUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.settings.WifiWarnConfig;
import info.privenix.dididh.util.settings.WindowUtils;

import org.simple.eventbus.EventBus;

/**
 * 播放详情
 */
public class PlayDetailActivity extends BaseActivity<PlayDetailPresenter> implements PlayContract2.View2 {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.fl_loading)
    FrameLayout fl_loading;

    /**
     * Each showPlayDetail sets it to the selected episode, or "" when none is selected, and
     * onPlayClicked receives that value.
     */
    String currentEpisodeName = "";
    LoadingDialog loadingDialog;
    /**
     * Both stay null until onCreateOptionsMenu runs, and setCollectState returns early until then.
     */
    MenuItem collectMenuItem, unCollectMenuItem;
    /**
     * Built on the first warned play and reused after that.
     */
    MaterialDialog wifiWarnDialog;
    CommentAdapter commentAdapter;

    /**
     * Null until the first showPlayDetail, and the play paths return early while it is null.
     */
    private PlayDetail playDetail;

    /**
     * The header views are inflated in initView, before the activity layout, so they already exist
     * when initData adds the header and when the presenter first delivers data.
     */
    View headerView;
    ExpandableTextView descView;
    TextView updateTimeText, viewsText;
    private QMUIFloatLayout episodeLayout;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        PlayDetailComponent.builder().playDetailModule(new PlayDetailModule(this)).appComponent(appComponent).build().inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params in that file are not
        // applied; the adapter places the header itself.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_play_detail, null);
        descView = (ExpandableTextView) headerView.findViewById(R.id.tv_desc);
        updateTimeText = (TextView) headerView.findViewById(R.id.tv_update_time);
        viewsText = (TextView) headerView.findViewById(R.id.tv_views);
        episodeLayout = (QMUIFloatLayout) headerView.findViewById(R.id.qfl_episode);
        return R.layout.activity_play_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is taken from the launching intent right away, before any details arrive.
        collapsingToolbarLayout.setTitle(getIntent().getStringExtra("title"));
        mToolBar.setNavigationOnClickListener((View v) -> {
            finish();
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is attached before the adapter is set on the list, so it shows at the top
        // from the first layout.
        commentAdapter.addHeaderView(headerView);
        commentAdapter.setEnableLoadMore(true);
        // Reaching the end of the comment list calls the presenter's loadMore, and the listener is
        // bound to mRecyclerView so it fires on that list's scroll.
        commentAdapter.setOnLoadMoreListener(() -> mPresenter.loadMore(), mRecyclerView);
        mRecyclerView.setAdapter(commentAdapter);
    }

    @OnClick(R.id.btn_play)
    void play() {
        // Play does nothing until details have loaded, or when fl_loading is null.
        if (playDetail == null || fl_loading == null) return;
        // The SWITCH_DATA_SOURCE event is posted with an empty payload before the Wi-Fi check, so
        // it is sent even if the user then leaves the warning dialog without playing.
        EventBus.getDefault().post("SWITCH_DATA_SOURCE", "");
        // The warning shows only when the setting is on and Wi-Fi is not connected. On mobile data
        // with the warning on, only the positive button ("继续播放") leads to playEpisode; closing the
        // dialog any other way plays nothing.
        if (WifiWarnConfig.isEnabled() && !MobileDataUtils.isWifiConnected()) {
            if (wifiWarnDialog == null) {
                wifiWarnDialog = new MaterialDialog.Builder(this)
                        .content(R.string.wifi_warn)
                        .positiveText("继续播放")
                        .onPositive((MaterialDialog dialog, DialogAction which) -> {
                            playEpisode();
                        }).build();
            }
            wifiWarnDialog.show();
        } else {
            playEpisode();
        }
    }

    private void playEpisode() {
        startPlayerActivity(WindowUtils.isNativePlayerEnabled());
    }

    private void startPlayerActivity(boolean isNative) {
        if (playDetail == null) return;
        // The presenter gets the selected episode name, or "" when no episode in the current
        // detail is selected.
        mPresenter.onPlayClicked(currentEpisodeName);
        try {
            // A loading overlay covers the page for 1500 ms while the player screen opens. The
            // delayed task checks the field again because it may be null by the time the task
            // runs.
            fl_loading.setVisibility(View.VISIBLE);
            fl_loading.postDelayed(() -> {
                if (fl_loading == null) return;
                fl_loading.setVisibility(View.GONE);
            }, 1500);
            Intent intent = new Intent(PlayDetailActivity.this, PlayerActivity.class);
            intent.putExtra("playDetail", playDetail);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showPlayDetail(PlayDetail playDetail) {
        // The tag marks that the cover has been requested, and 100 is only a non-null marker. The
        // cover therefore loads once, with blur 25 and placeholder/error set to 0; later calls,
        // such as after onNewIntent, keep the first cover.
        if (iv_cover.getTag(R.string.tag_view_line) == null) {
            ApiClient.getInstance().loadImage(this, ImageLoaderConfig.builder().imageView(iv_cover).blur(25).placeholder(0).error(0).url(playDetail.getCover()).build());
            iv_cover.setTag(R.string.tag_view_line, 100);
        }
        this.playDetail = playDetail;
        descView.setContent(playDetail.getDesc());
        // Update time and views change only when non-empty, so an empty value leaves the earlier
        // text in place.
        if (StringUtils.isNotEmpty(playDetail.getUpdateTime()))
            updateTimeText.setText("更新时间：" + playDetail.getUpdateTime());
        if (StringUtils.isNotEmpty(playDetail.getViews()))
            viewsText.setText("播放次数：" + playDetail.getViews());

        // The episode buttons are rebuilt on every call. currentEpisodeName is reset so that it is
        // "" unless an episode is marked selected; if several are marked, the last one wins.
        episodeLayout.removeAllViews();
        currentEpisodeName = "";

        for (Episode episode : playDetail.getEpisode()) {
            QMUIRoundButton button;
            if (episode.isSelect()) {
                // The selected episode's button gets no link tag and no listener, so tapping it
                // does nothing.
                button = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode_selected, null);
                button.setText(episode.getName());
                currentEpisodeName = episode.getName();
            } else {
                button = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode, null);
                button.setText(episode.getName());
                // The link is stored as the tag and read back in the listener. The lambda captures
                // the playDetail passed to this call, so its title is used.
                button.setTag(episode.getLink());
                button.setOnClickListener((View view) -> {
                    AppUtils.startNativePlayer(getActivity(), playDetail.getTitle(), view.getTag().toString());
                });
            }
            episodeLayout.addView(button);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the title changes right away; the header and episodes refresh when the presenter
        // calls showPlayDetail with the new link's details.
        collapsingToolbarLayout.setTitle(intent.getStringExtra("title"));
        mPresenter.requestPlayDetail(intent.getStringExtra("link"));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    public void killMyself() {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setCollectState(boolean collected) {
        // Collect results that arrive before the menu exists are dropped.
        if (collectMenuItem == null) return;
        // Exactly one of the two items is visible: collectMenuItem when collected,
        // unCollectMenuItem otherwise.
        if (collected) {
            collectMenuItem.setVisible(true);
            unCollectMenuItem.setVisible(false);
        } else {
            collectMenuItem.setVisible(false);
            unCollectMenuItem.setVisible(true);
        }
    }

    @Override
    public void setCollectEnabled(boolean enabled) {
        // Only unCollectMenuItem is enabled or disabled here; collectMenuItem is left unchanged.
        unCollectMenuItem.setEnabled(enabled);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_detail, menu);
        // Both items start hidden, and setCollectState shows one of them once the presenter
        // reports the state.
        collectMenuItem = menu.findItem(R.id.action_collect).setVisible(false);
        unCollectMenuItem = menu.findItem(R.id.action_un_collect).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // item_x5play and item_play both call startPlayerActivity(true), so both skip the
            // Wi-Fi warning and the SWITCH_DATA_SOURCE post done by play.
            case R.id.item_x5play:
                startPlayerActivity(true);
                break;
            case R.id.item_play:
                startPlayerActivity(true);
                break;
            // Either collect item asks the presenter to toggle, and the presenter reports the
            // result back through setCollectState.
            case R.id.action_un_collect:
            case R.id.action_collect:
                mPresenter.toggleCollect();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starting an already running service again only delivers another start command, so each
        // resume sends one.
        startService(new Intent(this, PlayProcessService.class));
    }

    @Override
    protected void onDestroy() {
        DialogUtils.dismiss(loadingDialog, wifiWarnDialog);
        // The service is stopped before super.onDestroy, together with the dialogs, so it does not
        // outlive this page.
        stopService(new Intent(this, PlayProcessService.class));
        super.onDestroy();
    }
}
