/*
 * needsMask matches the page address by prefix against three site hosts. getSniffScript turns that
 * answer into either the frame script or null, so both always agree on which pages are masked.
 */
package info.privenix.dididh.mvp.ui.activity.web;

import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.util.StringUtils;

/**
 * Per-site handling of play pages in a WebView. Some sites hold their player in a frame on a page
 * full of other things: there the page is masked while it loads, and once loaded a script hands
 * the frame's address to "didi_control".updatePlayUrl ("" when there is none) so the frame is
 * loaded on its own. Other pages get the caller's default script, which looks for a video element.
 */
public class WebUrlHelper {

    /**
     * Runs as a javascript: URL. Only the first frame is taken, and a page with no frame reports
     * an empty string.
     */
    private static final String FRAME_SCRIPT = "javascript: var frames = document.getElementsByTagName('iframe'); "
            + "didi_control.updatePlayUrl(frames.length > 0 ? frames[0].src : '');";

    /**
     * The script to run once the page has loaded, or null for the default one.
     */
    public static String getSniffScript(String url) {
        return needsMask(url) ? FRAME_SCRIPT : null;
    }

    /**
     * Whether the page holds its player in a frame.
     */
    public static boolean needsMask(String url) {
        // An empty address matches no host and is not masked.
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // read each time: the hosts may be replaced at runtime
        String[] frameHosts = {ApiUrls.imomoeHost, ApiUrls.x4jdmHost, ApiUrls.detailTopHost};
        for (String host : frameHosts) {
            // This is a prefix match: any address that begins with a host counts, whatever path
            // follows.
            if (url.startsWith(host)) {
                return true;
            }
        }
        return false;
    }
}
