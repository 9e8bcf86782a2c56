/*
 * Saves search rules and title filters as Gson JSON in the "search" preferences and reads them
 * back as lists. With nothing stored, getRules yields one built-in DILIDILI rule and getFilters an
 * empty list. A saved empty list comes back empty rather than falling back to that default.
 */
package info.privenix.dididh.util.settings;

import com.google.gson.reflect.TypeToken;

import info.privenix.dididh.mvp.model.entity.SearchRule;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.SpUtils;

import java.util.List;

/**
 * Shares the "search" store with SearchHistory.
 */
public class SearchRuleStore {

    public static void saveRules(List<SearchRule> rules) {
        SpUtils.getNamed("search")
                .put("search_rule", ApiClient.getGson().toJson(rules));
    }

    public static List<SearchRule> getRules() {
        // The default rule has an empty host and api set to true.
        String allRules = SpUtils.getNamed("search").getString(
                "search_rule",
                "[{ \"type\": \"DILIDILI\", \"name\": \"嘀哩\", \"host\": \"\", \"api\": true }]"
        );
        return ApiClient.getGson().fromJson(allRules, new TypeToken<List<SearchRule>>() {
        }.getType());
    }

    public static void saveFilters(List<String> filters) {
        SpUtils.getNamed("search").put("filters", ApiClient.getGson().toJson(filters));
    }

    public static List<String> getFilters() {
        String filters = SpUtils.getNamed("search").getString("filters", "[]");
        return ApiClient.getGson().fromJson(filters, new TypeToken<List<String>>() {
        }.getType());
    }
}
