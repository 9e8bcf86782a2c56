/*
 * Checks a url against a fixed list of host and path fragments; any fragment contained in the url
 * marks it as an ad.
 */
package info.privenix.dididh.util;

/**
 * Tells the requests of ad networks and page counters apart, so the web player can refuse them.
 */
public class AdFilter {
    private static final String[] AD_MARKS = {
            "googlesyndication.com",
            "googleadservices.com",
            "doubleclick.net",
            "adservice.google",
            "cnzz.com",
            "hm.baidu.com",
            "pos.baidu.com",
            "cpro.baidu.com",
            "union.",
            "/ads/",
            "/ad/",
            "adsbygoogle",
    };

    public static boolean isAd(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Lowercasing makes the match case-insensitive, so "DoubleClick.NET" matches as well.
        String lower = url.toLowerCase();
        for (String mark : AD_MARKS) {
            if (lower.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
