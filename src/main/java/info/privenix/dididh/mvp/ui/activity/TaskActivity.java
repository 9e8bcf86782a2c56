/*
 * Shows the activity_task layout with its toolbar set as the action bar, where the up arrow closes
 * the screen.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;

public class TaskActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // mToolBar must already be bound here, since it is used at once.
        setSupportActionBar(mToolBar);
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the order of
        // these two lines matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the navigation arrow finishes the activity rather than navigating to a parent
        // screen.
        mToolBar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_task;
    }


}
