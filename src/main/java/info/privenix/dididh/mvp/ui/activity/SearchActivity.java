/*
 * Runs the search screen, which shows saved history and hot-word tags first and then one result
 * page per search rule after a query is submitted. initData reads the intent extras, picks the
 * rules and builds the tabs, minus any rule whose type matches the excluded type. Once
 * onCreateOptionsMenu has created the SearchView, every tag tap and any preset key goes through
 * onQueryTextSubmit. The first submit creates the SearchFragments that back the ViewPager, and
 * later submits pass the new key to those fragments. The history list lives in memory, is changed
 * by submits and long presses, and is written out in onPause.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.api.service.SearchApi;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.SearchRule;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.mvp.ui.fragment.SearchFragment;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.settings.SearchHistory;
import info.privenix.dididh.util.settings.SearchRuleStore;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_lock)
    ImageView iv_lock;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    /**
     * ll_record holds the history and hot-word tags and ll_list holds the tabs and pager; a submit
     * hides the first, and a back press can swap them back.
     */
    @BindView(R.id.ll_record)
    LinearLayout ll_record;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.view_space)
    View view_space;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_hot)
    TextView tv_hot;
    @BindView(R.id.qfl_hot)
    QMUIFloatLayout qfl_hot;
    @BindView(R.id.tv_his)
    TextView tv_his;
    @BindView(R.id.qfl_his)
    QMUIFloatLayout qfl_his;

    /**
     * Tabs and fragments are both built from this list with the same excludeType filter, so tab i
     * and fragment i refer to the same rule.
     */
    List<SearchRule> searchRules;
    SearchView searchView;
    /**
     * When this key is present it is submitted as soon as the menu exists, and a back press then
     * closes the screen instead of returning to the history view.
     */
    String searchKey;
    String excludeType;
    FragmentAdapter<SearchFragment> pagerAdapter;

    /**
     * Newest entry first, with no duplicates and at most 10 entries, as kept by recordSearch.
     */
    List<String> searchHistory = new ArrayList<>();
    /**
     * Stays empty until the first submit, which fills it once; after that it is only updated in
     * place.
     */
    List<SearchFragment> fragments = new ArrayList<>();
    /**
     * In download mode the screen searches with a single fixed rule and shows no tabs, history or
     * hot words.
     */
    boolean isDownload = false;

    @Override
    public void initData(@Nullable Bundle bundle) {
        searchKey = getIntent().getStringExtra("searchKey");
        excludeType = resolveExcludeType(getIntent().getStringExtra("excludeLink"));
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        // The keyboard is hidden through searchView before finishing, with the same fade-out
        // transition that onBackPressed uses.
        toolbar.setNavigationOnClickListener(v -> {
            try {
                QMUIKeyboardHelper.hideKeyboard(searchView);
                finish();
                overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The rule gets only a type and no name. ll_list is hidden here, and onQueryTextSubmit
        // never shows it again while isDownload is true.
        if (isDownload) {
            searchRules = new ArrayList<>();
            SearchRule rule = new SearchRule();
            rule.setType("HUAYUAN");
            searchRules.add(rule);
            ll_list.setVisibility(View.GONE);
        } else {
            searchRules = SearchRuleStore.getRules();
            loadHistory();
            loadHotWords();
            // 20dp is converted to pixels once and used both as the gap between tabs and as the
            // strip's left padding.
            int space = QMUIDisplayHelper.dp2px(ApiClient.getContext(), 20);
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
            mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
            mTabSegment.setHasIndicator(true);
            mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
            mTabSegment.setItemSpaceInScrollMode(space);
            // Passing false keeps tab titles from coming from the adapter, which does not exist
            // yet; the tabs are added by hand below.
            mTabSegment.setupWithViewPager(mViewPage, false);
            mTabSegment.setPadding(space, 0, 0, 0);
            // Example: for rules A, B, C where B's type equals excludeType, the tabs are A and C,
            // which matches the two fragments created on submit.
            for (SearchRule searchRule : searchRules) {
                if (StringUtils.isNotEmpty(excludeType) && excludeType.equals(searchRule.getType())) {
                    continue;
                }
                mTabSegment.addTab(new QMUITabSegment.Tab(searchRule.getName()));
            }
            mTabSegment.notifyDataChanged();
            mTabSegment.selectTab(0);
        }
        // In immersive mode the spacer takes the status bar's height so the toolbar sits below the
        // status bar; otherwise the spacer is removed.
        if (AppUtils.isImmersiveEnabled()) {
            int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
            view_space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        } else {
            view_space.setVisibility(View.GONE);
        }
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // The adapter is built from the fragments list, so a page position indexes the same
            // fragment. This is how fragments that were only given a key by a later submit load
            // their results.
            @Override
            public void onPageSelected(int position) {
                SearchFragment fragment = fragments.get(position);
                if (fragment == null) {
                    return;
                }
                fragment.loadData();
            }
        });
        // The lock icon shows only for users who are not logged in, and tapping it starts the
        // login flow.
        iv_lock.setVisibility(UserManager.isLogin() ? View.GONE : View.VISIBLE);
        iv_lock.setOnClickListener(v -> AppUtils.launchLogin(this));
    }

    /**
     * The empty string only starts the chain: the stored history is read in map on an io thread,
     * and the tags are built on the main thread. The chain is bound to the activity lifecycle.
     */
    private void loadHistory() {
        Observable.just("")
                .map(s -> SearchHistory.getHistory())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> list) {
                        showHistory(list);
                    }

                    public void showHistory(List<String> list) {
                        if (StringUtils.isEmpty(list) || tv_his == null) {
                            return;
                        }
                        // Loaded entries join the in-memory list that recordSearch updates and
                        // onPause persists, behind any key already recorded and up to 10 entries.
                        for (String str : list) {
                            if (!searchHistory.contains(str) && searchHistory.size() < 10) searchHistory.add(str);
                        }
                        tv_his.setVisibility(View.VISIBLE);
                        for (String str : list) {
                            QMUIRoundButton tagBtn = (QMUIRoundButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_episode, null);
                            tagBtn.setText(str);
                            tagBtn.setTag(str);
                            tagBtn.setOnClickListener(v -> {
                                // searchView is only set in onCreateOptionsMenu, so a tap before
                                // the menu exists does nothing.
                                if (searchView == null) {
                                    return;
                                }
                                // Passing true submits the query, so a tag tap runs the same path
                                // as typing a query and pressing search, and records it too.
                                searchView.setQuery(v.getTag().toString(), true);
                            });
                            // A long press removes the entry only from memory and the layout; the
                            // change is saved by the next onPause.
                            tagBtn.setOnLongClickListener(v -> {
                                String text = v.getTag().toString();
                                searchHistory.remove(text);
                                qfl_his.removeView(v);
                                if (qfl_his.getChildCount() == 0) {
                                    tv_his.setVisibility(View.GONE);
                                }
                                return true;
                            });
                            qfl_his.addView(tagBtn);
                        }
                    }
                });
    }

    /**
     * The cursor drawable is changed through a private TextView field, and the input frame's left
     * margin is set to 0. Any failure there is printed and skipped, so the menu and search
     * listener are still set up.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        try {
            AutoCompleteTextView searchText = searchView.findViewById(R.id.search_src_text); // 输入框
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes"); // 获得字段
            mCursorDrawableRes.setAccessible(true);//设置访问权限
            mCursorDrawableRes.set(searchText, R.drawable.search_view_cursor); // 修改字段值
            LinearLayout frame = searchView.findViewById(R.id.search_edit_frame); // 获取父Layout
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams(); // 获取其布局参数
            params.leftMargin = 0; // 去掉左侧间隙
            frame.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.onActionViewExpanded(); // 直接展开搜索输入框
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning early for an empty query means nothing is recorded and the views stay
                // as they are.
                if (StringUtils.isEmpty(query)) {
                    return false;
                }
                recordSearch(query); // 搜索记录
                // On the first submit, each fragment is created with the query already set. On
                // later submits, only the visible page refreshes at once; the others just store
                // the key and load it when they are selected.
                if (StringUtils.isEmpty(fragments)) {
                    if (mViewPage == null) {
                        finish();
                    }
                    for (SearchRule rule : searchRules) {
                        if (StringUtils.isNotEmpty(excludeType) && excludeType.equals(rule.getType())) {
                            continue;
                        }
                        fragments.add(SearchFragment.newInstance(rule, query));
                    }
                    pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);
                    if (mViewPage == null) {
                        finish();
                    }
                    mViewPage.setAdapter(pagerAdapter);
                } else {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i) != null) {
                            if (i == mViewPage.getCurrentItem()) { // 当前Fragment
                                fragments.get(i).refreshWithKey(query);
                            } else {
                                fragments.get(i).setKey(query);
                            }
                        }
                    }
                }
                // Switches from the history view to the results view. ll_list stays hidden in
                // download mode.
                ll_record.setVisibility(View.GONE);
                if (!isDownload) {
                    ll_list.setVisibility(View.VISIBLE);
                }
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // This runs after the listener is set, so the preset key is recorded and searched like a
        // typed query.
        if (StringUtils.isNotEmpty(searchKey) && mViewPage != null) {
            searchView.setQuery(searchKey, true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Example: with no preset key and results showing, back hides ll_list, shows the history again
     * and expands the app bar 800 ms later. A second back then finishes the screen. With a preset
     * key, the first back finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (ll_record.getVisibility() == View.GONE && StringUtils.isEmpty(searchKey)) {
            ll_list.setVisibility(View.GONE);
            ll_record.setVisibility(View.VISIBLE);
            appBarLayout.postDelayed(() -> {
                // appBarLayout is checked again when the delayed action runs rather than when it
                // is posted.
                if (appBarLayout == null) {
                    return;
                }
                appBarLayout.setExpanded(true);
            }, 800);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        }
    }

    /**
     * Hot words come from SearchApi.getHotSearch on an io thread. Unlike history tags, they cannot
     * be removed by a long press, and they join the history only once they are submitted.
     */
    private void loadHotWords() {
        ApiClient.getRetrofit().create(SearchApi.class)
                .getHotSearch()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> list) {
                        showHotWords(list);
                    }

                    public void showHotWords(List<String> list) {
                        if (StringUtils.isEmpty(list) || tv_hot == null) {
                            return;
                        }
                        tv_hot.setVisibility(View.VISIBLE);
                        for (String str : list) {
                            QMUIRoundButton tagBtn = (QMUIRoundButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_episode, null);
                            tagBtn.setText(str);
                            tagBtn.setTag(str);
                            tagBtn.setOnClickListener(v -> {
                                if (searchView == null) {
                                    return;
                                }
                                searchView.setQuery(v.getTag().toString(), true);
                            });
                            qfl_hot.addView(tagBtn);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Example: with 10 entries [a..j], submitting "k" gives [k, a..j] and then drops j at index
     * 10. Submitting "c" moves c to the front and the size stays 10. The key is then logged
     * through addSearchLog, and both the result and any error are ignored.
     */
    private void recordSearch(String key) {
        try {
            searchHistory.remove(key);
            searchHistory.add(0, key);
            if (searchHistory.size() > 10) {
                searchHistory.remove(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getRetrofit().create(SearchApi.class)
                .addSearchLog(key)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(ActionResult res) {
                        handleResult(res);
                    }

                    public void handleResult(ActionResult res) {
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Download mode loaded no history, so it leaves the stored one as it was.
        if (isDownload) {
            return;
        }
        if (StringUtils.isEmpty(searchHistory)) {
            SearchHistory.clearHistory();
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < searchHistory.size(); i++) {
                builder.append(searchHistory.get(i));
                if (i != searchHistory.size() - 1) {
                    builder.append("@#@");
                }
            }
            SearchHistory.addHistory(builder.toString());
        }
    }

    /**
     * Maps the start of the link to a rule type, which initData and onQueryTextSubmit then leave
     * out. No link gives null, which excludes nothing. Any non-empty link that matches none of the
     * four hosts maps to "DILIDILI".
     */
    private String resolveExcludeType(String link) {
        if (StringUtils.isEmpty(link)) {
            return null;
        }
        if (link.startsWith(ApiUrls.x4jdmHost)) {
            return "XINSHIJIE";
        } else if (link.startsWith(ApiUrls.yinghuaHost)) {
            return "YINGHUA";
        } else if (link.startsWith(ApiUrls.dmzjcHost)) {
            return "FENGCHE";
        } else if (link.startsWith(ApiUrls.bimibimiHost)) {
            return "BIMIBIMI";
        } else {
            return "DILIDILI";
        }
    }

    /**
     * The activity declares no injected dependencies.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent component) {
        // no-op
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_search;
    }
}
