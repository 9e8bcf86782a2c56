/*
 * Keeps search history as one string in the "search" preferences, with entries joined by "@#@";
 * addHistory replaces the whole stored value.
 */
package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;
import info.privenix.dididh.util.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchHistory {
    public static void addHistory(String keyword) {
        SpUtils.getNamed("search").put("HISTORY_NEW", keyword);
    }

    public static List<String> getHistory() {
        String searchHistory = SpUtils.getNamed("search").getString("HISTORY_NEW");
        if (StringUtils.isEmpty(searchHistory)) {
            return Collections.emptyList();
        } else {
            // For example "a@#@b" gives [a, b]; at most ten items come back, the last one holding
            // any remaining text.
            return Arrays.asList(searchHistory.split("@#@", 10));
        }
    }

    public static void clearHistory() {
        SpUtils.getNamed("search").remove("HISTORY_NEW");
    }
}
