package info.privenix.dididh.util;

/**
 * What a play page's scripts report through JsInterface ("didi_control"). Both calls come on the
 * WebView's script thread.
 */
public interface JsCallback {
    /**
     * The page's video element plays this url.
     */
    void onVideoUrl(String url);

    /**
     * The page holds its player in a frame at this url ("" when it has none).
     */
    void updatePlayUrl(String url);
}
