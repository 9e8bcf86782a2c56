/*
 * Chooses a URL filter by the page's host prefix and holds the general video-link test that the
 * fallback filter uses. The hosts are read from ApiUrls at call time, so rewriting them in
 * AppConfigStore.updateHosts changes which filter a URL gets.
 */
package info.privenix.dididh.util.parser;

import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.util.StringUtils;

public abstract class UrlFilters {

    public static UrlFilter forUrl(String url) {
        if (url.startsWith(ApiUrls.x4jdmHost)) {
            return new VideoUrlFilter();
        }
        if (url.startsWith(ApiUrls.nicotvHost)) {
            return new NicotvUrlFilter();
        }
        return new UrlFilter() {
            @Override
            public boolean accept(String url) {
                return isVideoUrl(this, url);
            }
        };
    }

    public static boolean isVideoUrl(UrlFilter filter, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // 以视频后缀结尾时不能带参数，否则只要包含视频格式标识即可
        String[] rules = {".mp4", "mp4", ".m3u8", "m3u8",};
        // For example "x?f=v.mp4" is rejected here, while "play?type=mp4" does not end with a
        // suffix and passes the loop below.
        if (url.endsWith(rules[0]) || url.endsWith(rules[2])) {
            return !url.contains("?");
        }
        for (int i = 1; i < 4; i++) {
            if (url.contains(rules[i])) {
                return true;
            }
        }
        return false;
    }
}
