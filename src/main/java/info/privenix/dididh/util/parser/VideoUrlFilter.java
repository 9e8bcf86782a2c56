/*
 * Video-link test that UrlFilters picks for x4jdmHost pages. A URL ending in .mp4 or .m3u8 passes
 * outright. One without either marker passes only for three fixed player addresses. One that
 * contains a marker passes unless it carries an &id= parameter naming one fixed host.
 */
package info.privenix.dididh.util.parser;

import info.privenix.dididh.util.StringUtils;

public class VideoUrlFilter implements UrlFilter {
    @Override
    public boolean accept(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (url.endsWith(".mp4") || url.endsWith(".m3u8")) {
            return true;
        }
        if (!url.contains("mp4") && !url.contains("m3u8")) {
            return url.contains("http://app.1yy0.com/parse/vod_upload.php")
                    || url.startsWith("http://quan.qq.com/video")
                    || url.startsWith("http://play.g3proxy.lecloud.com/vod");
        } else {
            return !url.contains("&id=http://app.1yy0.com");
        }
    }
}
