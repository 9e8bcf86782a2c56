/*
 * Stores the chosen data source index in the default preferences, falling back to defaultSource
 * (2) when none is saved, and maps the index to a display name.
 */
package info.privenix.dididh.util.settings;

import android.support.annotation.IntRange;

import info.privenix.dididh.R;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.SpUtils;

public class DataSourceConfig {
    public static int defaultSource = 2;

    public static void setDataSource(@IntRange(from = 0, to = 2) int source) {
        SpUtils.getDefault().put("data-source", source);
    }

    public static boolean isDilidili(String url) {
        return url.contains("dilidili");
    }

    public static int getDataSource() {
        return SpUtils.getDefault().getInt("data-source", defaultSource);
    }

    public static String getDataSourceName() {
        String source = ApiClient.getContext().getResources().getString(R.string.app_name);
        try {
            // An index past the end of the dataSource array throws here and is caught, leaving the
            // app name as the result.
            source = ApiClient.getContext().getResources().getStringArray(R.array.dataSource)[getDataSource()];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }
}
