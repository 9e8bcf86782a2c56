/*
 * Both helpers use reflection, so they work with any screen's SwipeRefreshLayout and with any
 * adapter item that has a public getTitle, and they turn reflection errors into test failures.
 */
package info.privenix.dididh.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the H tests do to lists: pull to refresh (the listener the screen set, as a pull calls it)
 * and read the titles an adapter holds.
 */
final class Lists {

    static void pull(SwipeRefreshLayout refresh) {
        try {
            // mListener is the private field that holds the listener set through
            // setOnRefreshListener. Reading it avoids simulating a touch drag.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Setting refreshing from code does not call the listener, so onRefresh is called
            // directly next. The flag is set first so tests can wait for it to turn off.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The getTitle() of each item of the list's adapter. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Returns an empty list before the view or its adapter exists, so waitUntil conditions can
        // poll from the start.
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            try {
                // getMethod finds public getTitle, inherited ones included. An item without it
                // fails the test.
                titles.add((String) item.getClass().getMethod("getTitle").invoke(item));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return titles;
    }
}
