/*
 * Delegates entirely to AdFilter.isAd, where true marks a url to refuse.
 */
package info.privenix.dididh.util;

/**
 * Video urls the player must not take: ads that play before the video.
 */
public class LinkUtils {

    public static boolean isBlocked(String url) {
        return AdFilter.isAd(url);
    }
}
