/*
 * Stores the share code and the search code as strings in the default preferences; an unset search
 * code reads as a fixed number.
 */
package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;

public class ShareConfig {

    public static void setShareCode(String code) {
        SpUtils.getDefault().put("zhikouling", code);
    }

    public static void setSearchCode(String code) {
        SpUtils.getDefault().put("searchCode", code);
    }

    public static String getSearchCode() {
        return SpUtils.getDefault().getString("searchCode", "512259115");
    }
}
