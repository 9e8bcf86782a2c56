/*
 * A bridge object whose annotated methods the page's JavaScript calls. Each call is forwarded to
 * the hosting activity, which must implement JsCallback or PlayContract2.View2.
 */
package info.privenix.dididh.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import info.privenix.dididh.mvp.contract.PlayContract2;

/**
 * The object play pages reach as "didi_control": the scripts run in them report the video url
 * they found, or the frame that holds the player, to the play screen.
 */
public class JsInterface {
    private final Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void catchVideo(String url) {
        // JsCallback wins when the activity implements both interfaces, and an activity
        // implementing neither makes the call a no-op. The callee runs on the script thread, not
        // the main thread.
        if (activity instanceof JsCallback) {
            ((JsCallback) activity).onVideoUrl(url);
        } else if (activity instanceof PlayContract2.View2) {
            ((PlayContract2.View2) activity).onVideoUrlFound(url);
        }
    }

    @JavascriptInterface
    public void updatePlayUrl(String url) {
        if (activity instanceof JsCallback) {
            ((JsCallback) activity).updatePlayUrl(url);
        } else if (activity instanceof PlayContract2.View2) {
            ((PlayContract2.View2) activity).loadUrlInWebView(url);
        }
    }
}
