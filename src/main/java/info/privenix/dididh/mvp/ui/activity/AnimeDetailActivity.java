/*
 * Shows the detail page for one anime: a header with cover, metadata, intro, episode and season
 * buttons, a banner ad and a comment switch, placed above a comment list in a RecyclerView. Dagger
 * injects the presenter and the comment adapter. initView builds the header, and initData wires
 * the toolbar, the list and the login observer. The presenter then fills the page through
 * showAnimeDetail, setCollected and the loading callbacks. The "link" extra identifies the page:
 * episode playback uses it, and onNewIntent replaces it and asks the presenter to reload. Collect
 * state is stored in a field so it can be applied whether it arrives before or after the options
 * menu exists.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Priority;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.android.gms.ads.AdView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.di.component.DaggerAnimeDetailComponent;
import info.privenix.dididh.di.module.AnimeDetailModule;
import info.privenix.dididh.mvp.model.entity.Episode;
import info.privenix.dididh.mvp.model.entity.AnimeDetail;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.presenter.AnimeDetailPresenter;
import info.privenix.dididh.mvp.contract.AnimeDetailContract;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;
import info.privenix.dididh.mvp.ui.view.RotateLoading;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.DensityUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ads.BannerAdHelper;
import info.privenix.dididh.util.settings.UserManager;
import info.privenix.dididh.util.settings.DisplayConfig;

public class AnimeDetailActivity extends BaseActivity<AnimeDetailPresenter> implements AnimeDetailContract.View2 {

    @BindView(R.id.toolbar) Toolbar mToolBar;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.iv_cover) ImageView iv_cover;
    @BindView(R.id.iv_cover_bg) ImageView iv_cover_bg;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_area) TextView tv_area;
    @BindView(R.id.tv_years) TextView tv_years;
    @BindView(R.id.tv_views) TextView tv_views;
    @BindView(R.id.tv_tags) TextView tv_tags;
    @BindView(R.id.cardview) CardView cardview;
    @BindView(R.id.rotateloading) RotateLoading rotateloading;
    @BindView(R.id.fab_comment) FloatingActionButton fab_comment;

    private ExpandableTextView introDescription;
    private QMUIFloatLayout episodeLayout;
    /**
     * Every episode button shares this listener. The episode link comes from the button's tag,
     * which is set when the button is built. anime and link are read when the button is clicked,
     * so they reflect the latest showAnimeDetail or onNewIntent.
     */
    private View.OnClickListener episodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.playAnime(getActivity(), anime.getTitle(), anime.getCover(), link, v.getTag().toString());
        }
    };
    private TextView episodeLabel;
    private QMUIFloatLayout seasonLayout;
    private TextView seasonLabel;
    private TextView commentSwitch;
    private FrameLayout commentLayout;

    MaterialDialog commentDialog;
    MenuItem downloadMenuItem;
    MenuItem collectMenuItem;
    MenuItem unCollectMenuItem;
    MaterialDialog progressDialog;
    View headerView;
    AnimeDetail anime;
    String link;
    @Inject CommentAdapter commentAdapter;
    AdView adView;
    /**
     * The comment being replied to, or null for a new top-level comment. It is set just before
     * showCommentDialog, and the submit handler reads it when the comment is sent.
     */
    CommentItem replyTo;
    /**
     * Boxed so that null can mean the presenter has not reported a state yet. onCreateOptionsMenu
     * replays it only when it is non-null.
     */
    Boolean collected;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerAnimeDetailComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .animeDetailModule(new AnimeDetailModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The header is inflated with no parent because the adapter adds it as a list header in
        // initData. Its child views are looked up here so that showAnimeDetail and the listeners
        // can fill them later.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_anime_detail, null);
        introDescription = headerView.findViewById(R.id.tv_intro_description);
        episodeLayout = headerView.findViewById(R.id.qfl_episode);
        seasonLabel = headerView.findViewById(R.id.tv_season);
        seasonLayout = headerView.findViewById(R.id.qfl_season);
        episodeLabel = headerView.findViewById(R.id.tv_episode);
        commentSwitch = headerView.findViewById(R.id.tv_comment_switch);
        adView = headerView.findViewById(R.id.adView);
        commentLayout = headerView.findViewById(R.id.fl_comment);
        // The label follows the stored DisplayConfig flag as it was when the page was created.
        commentSwitch.setText(DisplayConfig.isShowComment()? "关闭评论": "打开评论");
        commentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning comments off clears the list at once. Turning them on only saves the
                // flag and asks the user to reopen the page; nothing is fetched here.
                if (DisplayConfig.isShowComment()) {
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
        return R.layout.activity_anime_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        RelativeLayout.LayoutParams cardviewParams = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
        // The card sits below a 56dp toolbar, and the status bar height is added when
        // hasNavigationBar() is true. Example: at density 3 with a 72px status bar, the margin is
        // 168 + 72 = 240px; otherwise it is 168px.
        cardviewParams.topMargin = AppUtils.hasNavigationBar() ?
                (QMUIStatusBarHelper.getStatusbarHeight(this) + DensityUtils.dpToPx(56.0F)) : DensityUtils.dpToPx(56.0F);
        cardview.setLayoutParams(cardviewParams);

        // Kept in a field because episode clicks pass it to AppUtils.playAnime.
        link = getIntent().getStringExtra("link");
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title is hidden, so tv_title shows the title extra until showAnimeDetail
        // replaces it with the loaded title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(null);

        tv_title.setText(getIntent().getStringExtra("title"));
        mToolBar.setNavigationOnClickListener(v -> finish());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header goes in before the adapter is attached. Load-more is off, so the list shows
        // only what the presenter sets.
        commentAdapter.addHeaderView(headerView);
        commentAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommentItem comment = (CommentItem) adapter.getItem(position);
            if (comment == null) {
                return;
            }
            // A comment with no uid cannot be a reply target, because sendComment needs the
            // replied user's uid.
            if (comment.getUid() == null) {
                showMessage("该用户来自火星, 您不能回复它~");
                return;
            }
            replyTo = comment;
            showCommentDialog();
        });

        // An ad is loaded each time true is emitted. A false emission does nothing, so an ad that
        // was already loaded stays in place.
        UserManager.observeLogin(this).subscribe(new ErrorObserver<Boolean>() {
            @Override
            public void onNext(Boolean isLogin) {
                // The ad loads only when a logged-in state is emitted.
                onLoginChanged(isLogin);
            }

            public void onLoginChanged(Boolean isLogin) {
                if (isLogin) {
                    BannerAdHelper.loadAd(adView);
                }
            }

        });
    }

    @Override
    public void showAnimeDetail(AnimeDetail anime) {
        // Stored so that the episode listeners can read titles, covers and the episode list after
        // this call returns.
        this.anime = anime;
        ImageLoaderConfig config = ImageLoaderConfig.builder()
                .imageView(iv_cover)
                .priority(Priority.HIGH)
                .url(anime.getCover()).build();
        ApiClient.getImageLoader().loadImage(iv_cover.getContext(), config);
        // The same cover is loaded twice: sharp into iv_cover, and blurred into the background at
        // IMMEDIATE priority with no placeholder and no corner radius.
        ImageLoaderConfig config2 = ImageLoaderConfig.builder()
                .imageView(iv_cover_bg)
                .blur(20)
                .radius(0)
                .priority(Priority.IMMEDIATE)
                .placeholder(0)
                .url(anime.getCover())
                .build();
        ApiClient.getImageLoader().loadImage(this, config2);

        tv_title.setText(anime.getTitle());
        tv_area.setText(anime.getArea());
        tv_years.setText(anime.getYears());
        tv_tags.setText(anime.getTags());
        commentLayout.setVisibility(View.VISIBLE);
        // When views is empty, tv_views is left unchanged.
        if (StringUtils.isNotEmpty(anime.getViews())) {
            tv_views.setText("播放：" + anime.getViews() + "次");
        }
        introDescription.setContent(anime.getIntro());
        // The old buttons are cleared so that a reload does not duplicate them.
        episodeLayout.removeAllViews();
        if (!StringUtils.isEmpty(anime.getEpisode())) {
            episodeLabel.setVisibility(View.VISIBLE);
            episodeLayout.setVisibility(View.VISIBLE);
            episodeLabel.setText("剧集");
            episodeLabel.setTextColor(ColorUtils.getColor(R.color.black));
            for (Episode episode : anime.getEpisode()) {
                QMUIRoundButton btn;
                // At most 50 episode buttons are built up front. When 50 exist, an expand-all
                // button is added as the 51st child and the loop stops. Example: with 120 episodes
                // there are 50 buttons plus expand, and tapping expand removes it and appends the
                // remaining 70.
                if (episodeLayout.getChildCount() == 50) {
                    // 显示展开全部按钮
                    btn = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_expand_all, null);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            episodeLayout.removeView(v);
                            // Starts at 50 because indices 0–49 were already built by the outer
                            // loop.
                            for (int i = 50; i < anime.getEpisode().size(); i++) {
                                QMUIRoundButton btn = (QMUIRoundButton) LayoutInflater.from(AnimeDetailActivity.this).inflate(R.layout.item_episode, null);
                                btn.setText(anime.getEpisode().get(i).getName());
                                btn.setTag(anime.getEpisode().get(i).getLink());
                                btn.setOnClickListener(episodeClickListener);
                                episodeLayout.addView(btn);
                            }
                        }
                    });
                    episodeLayout.addView(btn);
                    break;
                }
                btn = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode, null);
                btn.setText(episode.getName());
                btn.setTag(episode.getLink());
                btn.setOnClickListener(episodeClickListener);
                episodeLayout.addView(btn);
            }
        } else {
            // With no episodes the label shows a no-updates notice in the hint color, and the
            // button area is hidden.
            episodeLabel.setVisibility(View.VISIBLE);
            episodeLabel.setText("暂无更新!");
            episodeLayout.setVisibility(View.GONE);
            episodeLabel.setTextColor(ColorUtils.getColor(R.color.text_hint));
        }

        seasonLayout.removeAllViews();
        // Both the season label and the season buttons are hidden when there are no seasons.
        if (StringUtils.isEmpty(anime.getSeasons())) {
            seasonLabel.setVisibility(View.GONE);
            seasonLayout.setVisibility(View.GONE);
        } else {
            seasonLabel.setVisibility(View.VISIBLE);
            seasonLayout.setVisibility(View.VISIBLE);
            for (Episode episode : anime.getSeasons()) {
                QMUIRoundButton btn = (QMUIRoundButton) LayoutInflater.from(this).inflate(R.layout.item_episode, null);
                btn.setText(episode.getName());
                btn.setTag(episode.getLink());
                // A season button opens another detail page for that season's link instead of
                // starting playback.
                btn.setOnClickListener(v -> AppUtils.openDetail(getActivity(), episode.getName(), v.getTag().toString()));
                seasonLayout.addView(btn);
            }
        }
    }

    @Override
    public void setCollected(boolean collected) {
        // The presenter may report the state before the menu is inflated. Then the state is kept
        // and onCreateOptionsMenu applies it.
        this.collected = collected;
        // A null menu item means the menu has not been inflated yet; the stored field is applied
        // later.
        if (collectMenuItem == null) {
            return;
        }
        // Exactly one of the two items is visible, and both route to toggleCollect.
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
        // Only the un-collect item is enabled or disabled here; the collect item is not changed.
        unCollectMenuItem.setEnabled(enabled);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mToolBar.setTitle(intent.getStringExtra("title"));
        // The link is updated before the reload so that episode clicks made after the new data
        // arrives use the new page.
        link = intent.getStringExtra("link");
        mPresenter.reloadAnime(intent.getStringExtra("link"));
    }

    @OnClick(R.id.fab_comment)
    void clickComment() {
        // The floating button always starts a top-level comment, which clears any reply target
        // left from an earlier list tap.
        replyTo = null;
        showCommentDialog();
    }

    void showCommentDialog() {
        // When ensureLogin returns false, no dialog is shown.
        if (!mPresenter.ensureLogin()) {
            return;
        }

        String title = "添加评论";
        if (replyTo != null) {
            title = "回复: " + replyTo.getNickname();
        }
        // The dialog is built once and reused, and later calls only change its title. The submit
        // lambda reads replyTo when it runs, so it always uses the current target. Input is
        // limited to 100 characters.
        if (commentDialog == null) {
            commentDialog = new MaterialDialog.Builder(AnimeDetailActivity.this)
                    .title(title)
                    .input("最多100字符", "", false, (dialog, input) -> {})
                    .inputRange(0, 100)
                    .positiveText("提交")
                    .onPositive((dialog, which) -> {
                        dialog.cancel();
                        Long replyId = null;
                        Integer replyUid = null;
                        String replyNickname = null;
                        if (replyTo != null) {
                            replyId = replyTo.getId();
                            replyUid = replyTo.getUid();
                            replyNickname = replyTo.getNickname();
                        }
                        mPresenter.sendComment(dialog.getInputEditText().getText().toString(),
                                replyId,
                                replyUid,
                                replyNickname);
                        // Cleared after sending so that the reused dialog opens empty next time.
                        dialog.getInputEditText().setText("");
                    })
                    .build();
        } else {
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }

    @Override
    public void showLoading() {
        // While loading, the list and the comment button are hidden and only the spinner shows;
        // hideLoading reverses all of this.
        mRecyclerView.setVisibility(View.GONE);
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@NonNull String message) {
        // The toast is anchored to the comment button's view.
        ToastUtils.make(fab_comment).text(message).show();
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialog fields go to DialogUtils.dismiss so that they do not outlive the activity.
        DialogUtils.dismiss(progressDialog, commentDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.anime_detail, menu);
        // Both collect items start hidden until a state is known; setCollected then reveals one of
        // them.
        collectMenuItem = menu.findItem(R.id.action_collect).setVisible(false);
        unCollectMenuItem = menu.findItem(R.id.action_un_collect).setVisible(false);
        downloadMenuItem = menu.findItem(R.id.action_download);
        // Applies a state the presenter reported before the menu existed.
        if (collected != null) {
            setCollected(collected);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_collect:
            case R.id.action_un_collect:
                // Both items call the same toggle, and the presenter decides which way it goes.
                mPresenter.toggleCollect();
                break;
            case R.id.action_download:
                // Download and search both open SearchActivity with the shown title as the key.
                // Download also sets isDownload to true.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("searchKey", tv_title.getText().toString());
                searchIntent.putExtra("isDownload", true);
                startActivity(searchIntent);
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
