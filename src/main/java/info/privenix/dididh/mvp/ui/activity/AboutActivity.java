/*
 * Shows a fixed about layout; onCreate only sets the toolbar's title and back arrow, and the arrow
 * finishes the activity.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import info.privenix.dididh.R;

/**
 * About the app. Themed like the other screens by ActivityLifecycleHandler.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about);
        // The arrow drawable comes from the appcompat library's own resources.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
