/*
 * Drives a screen for browsing anime by category or by year and month. initData shows a spinner
 * and asks the presenter to load data, and showCategories and showYears then build clickable
 * TextView labels. One label at a time is highlighted in selectedView, and its parent container
 * decides the action. A category label searches with its own link, while a year label searches
 * with a year-plus-month path. The month row keeps its highlighted label in its own tag, and a
 * menu action moves the category labels between a scrolling row and a wrapping float layout.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.privenix.dididh.R;
import info.privenix.dididh.di.component.DaggerAnimeCategoryComponent;
import info.privenix.dididh.di.module.AnimeCategoryModule;
import info.privenix.dididh.mvp.contract.ListContract;
import info.privenix.dididh.mvp.model.entity.AnimeCategory;
import info.privenix.dididh.mvp.model.entity.AnimeEntity;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.presenter.CategoryPresenter;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;
import info.privenix.dididh.mvp.ui.view.RotateLoading;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AnimeCategoryActivity extends BaseActivity<CategoryPresenter> implements ListContract.View2{
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_categry)
    LinearLayout ll_categry;
    @BindView(R.id.hsv_category)
    HorizontalScrollView hsv_category;
    @BindView(R.id.qfl_category)
    QMUIFloatLayout qfl_category;
    @BindView(R.id.ll_years)
    LinearLayout ll_years;
    @BindView(R.id.ll_month)
    LinearLayout ll_month;

    @Inject
    AnimeListAdapter adapter;
    /**
     * The highlighted label from either the category row or the year row; null until the first
     * label is selected.
     */
    private TextView selectedView = null;
    /**
     * Entries used to build the month row; each link is appended directly after the selected
     * year's link by selectMonth.
     */
    List<AnimeEntity> months;
    /**
     * Padding is converted from dp to pixels once and shared by every label.
     */
    int horizontalPadding = DensityUtils.dpToPx(10.0F);
    int verticalPadding = DensityUtils.dpToPx(3.0F);
    /**
     * Holds the category labels so toggleCategoryLayout can move the same views between
     * containers; it is only ever appended to.
     */
    List<TextView> categoryViews = new ArrayList<>();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_anime_category;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerAnimeCategoryComponent.builder()
                .animeCategoryModule(new AnimeCategoryModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Results show three per row; clicked items are cast to ContributionItem, so the adapter
        // must hold that type.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ContributionItem item = (ContributionItem) adapter1.getItem(position);
            AppUtils.openLink(getActivity(), item.getTitle(), item.getLink());
        });

        // The grid stays hidden behind the spinner until hideLoading is called.
        showLoading();
        mPresenter.loadData();
    }

    @Override
    public void showCategories(List<AnimeCategory> categories) {

        ll_categry.removeAllViews();
        for (int i = 0; i < categories.size(); ++i) {
            TextView tv = new TextView(getActivity());
            tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tv.setText(categories.get(i).getName());
            tv.setTag(R.string.view_link, categories.get(i).getLink());
            // Selecting a category drops any month highlight, since months only combine with
            // years.
            tv.setOnClickListener(view -> {
                selectLabel((TextView)view);
                clearMonthSelection();
            });
            categoryViews.add(tv);
            ll_categry.addView(tv);
        }
        // Highlighting the first label at once starts a search with its link while the float
        // layout is hidden; this needs a non-empty list.
        selectLabel((TextView) ll_categry.getChildAt(0));

    }

    @Override
    public void showYears(List<AnimeEntity> years) {
        ll_years.removeAllViews();
        for (AnimeEntity entity: years) {
            TextView tv = new TextView(getActivity());
            tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tv.setText(entity.getName());
            // The plain tag holds the entity so selectMonth can read the year's link back from
            // selectedView; category labels lack it.
            tv.setTag(entity);
            tv.setTag(R.string.view_link, "/anime/" + entity.getLink());
            tv.setOnClickListener(view -> {
                // Months are rebuilt before selectLabel, because selectLabel then highlights the
                // first child of ll_month.
                showMonths(((AnimeEntity)view.getTag()).getHasMonth());
                selectLabel((TextView)view);
            });
            ll_years.addView(tv);
        }
        // The month row is built for the first year without selecting it; years.get(0) requires at
        // least one year.
        showMonths(years.get(0).getHasMonth());
    }

    public void showMonths(boolean hasMonth) {
        ll_month.removeAllViews();
        for (AnimeEntity entity : months) {
            TextView tv = new TextView(getActivity());
            tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tv.setText(entity.getName());
            tv.setTag(R.string.view_link, entity.getLink());
            tv.setOnClickListener(view -> {
                // A month only applies under a selected year. With nothing selected the click is
                // ignored, and with a category selected a toast asks for a year first.
                if (selectedView == null) {
                    return;
                }
                if (((View)selectedView.getParent()).getId() == currentCategoryContainerId()) {
                    ToastUtils.getInstance().setText("请先选择年份!").show();
                    return;
                }
                selectMonth((TextView) view);
            });
            ll_month.addView(tv);
            // Without months only the first entry is added, so five entries with hasMonth false
            // yield one label.
            if (!hasMonth) {
                break;
            }
        }
    }
    private void selectLabel(TextView textView) {
        // Labels are compared by text, so a label whose text matches the current one, even in
        // another row, does nothing.
        if (selectedView != null && textView.getText().equals(selectedView.getText())) {
            return;
        }
        if (selectedView != null) {
            selectedView.setBackground(null);
            selectedView.getPaint().setFakeBoldText(false);
        }
        textView.setBackgroundResource(R.drawable.shape_category_select);
        textView.getPaint().setFakeBoldText(true);
        selectedView = textView;
        // A category label searches with its own link, while a year label selects the first month,
        // which builds and runs the search.
        if (((View)selectedView.getParent()).getId() == currentCategoryContainerId()) {
            mPresenter.search(textView.getTag(R.string.view_link).toString());
        } else {
            selectMonth((TextView)ll_month.getChildAt(0));
        }
    }
    private void selectMonth(TextView textView) {
        clearMonthSelection();
        textView.setBackgroundResource(R.drawable.shape_category_select);
        textView.getPaint().setFakeBoldText(true);
        ll_month.setTag(textView);
        // For a category selection the plain tag is null and no search runs.
        AnimeEntity year = (AnimeEntity) selectedView.getTag();
        if (year == null) {
            return;
        }
        // No separator is added: year link "2020" and month link "04" give "/anime/202004".
        String url = "/anime/" + year.getLink() + textView.getTag(R.string.view_link).toString();
        mPresenter.search(url);
    }
    private void clearMonthSelection() {
        // The month row's tag records the highlighted month, so only that one label needs
        // resetting.
        if (ll_month.getTag() != null) {
            TextView monthTv = (TextView) ll_month.getTag();
            monthTv.setBackground(null);
            monthTv.getPaint().setFakeBoldText(false);
            ll_month.setTag(null);
        }
    }

    /**
     * Left as a no-op, as is showMessage below.
     */
    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Hides the grid while the spinner runs; hideLoading reverses both.
     */
    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    private void toggleCategoryLayout() {
        // A view can have only one parent, so labels are removed from one container before being
        // added to the other. The same TextView objects, with their highlight, move across.
        if (qfl_category.getVisibility() == View.GONE) {
            qfl_category.setVisibility(View.VISIBLE);
            hsv_category.setVisibility(View.GONE);
            ll_categry.removeAllViews();
            for (TextView tv : categoryViews) {
                qfl_category.addView(tv);
            }
        } else {
            hsv_category.setVisibility(View.VISIBLE);
            qfl_category.removeAllViews();
            qfl_category.setVisibility(View.GONE);
            for (TextView tv : categoryViews) {
                ll_categry.addView(tv);
            }
        }
    }
    /**
     * Follows the visibility set by toggleCategoryLayout; click handlers compare a label's parent
     * id with this to tell categories from years.
     */
    private int currentCategoryContainerId() {
        return qfl_category.getVisibility() == View.GONE ? R.id.ll_categry : R.id.qfl_category;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_switch) {
            this.toggleCategoryLayout();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies this activity as the Context for labels, the grid layout manager and link opening.
     */
    public Activity getActivity() {
        return this;
    }
}
