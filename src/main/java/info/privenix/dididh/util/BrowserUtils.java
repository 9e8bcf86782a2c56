/*
 * Delegates to AppUtils.openLink, passing the url together with a fixed message string.
 */
package info.privenix.dididh.util;

/**
 * Opens a url in a browser on the device.
 */
public class BrowserUtils {

    public static void openInBrowser(String url) {
        AppUtils.openLink(url, "请先下载浏览器!");
    }
}
