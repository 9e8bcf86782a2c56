/*
 * Null-tolerant emptiness checks for text and collections, plus a login test on UserInfo. Null and
 * empty count alike, and a whitespace-only string is not empty.
 */
package info.privenix.dididh.util;

import info.privenix.dididh.mvp.model.entity.UserInfo;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return !isEmpty(items);
    }

    /**
     * A user counts as logged in once the server has given it a uid.
     */
    public static boolean isLogin(UserInfo userInfo) {
        // A null user, a uid of 0 or a negative uid all mean not logged in.
        return userInfo != null && userInfo.getUid() > 0;
    }
}
