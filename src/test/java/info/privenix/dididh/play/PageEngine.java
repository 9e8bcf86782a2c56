/*
 * Runs one WebView page load, reporting it in browser order: page start, every resource including
 * those inside frames, page finish, full progress. Only after that does it answer the last script
 * the app evaluated. The app must have called loadUrl and set its WebViewClient, WebChromeClient
 * and didi_control interface before load(), since all four are read from the shadow.
 */
package info.privenix.dididh.play;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Method;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the WebView engine's part, which Robolectric leaves out: fetches the page a WebView last
 * loaded from the stand-in server, hands the resources it and its frames load to the view's
 * WebViewClient, reports the page complete to its WebChromeClient, and answers the script the
 * app then runs the way a browser would (its "didi_control" call with the frame or video found).
 */
final class PageEngine {

    private PageEngine() {
    }

    static void load(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        try {
            String url = shadow.getLastLoadedUrl();
            // Fetches the page the view last loaded. An I/O failure fails the test.
            Document page = Jsoup.connect(url).get();
            shadow.getWebViewClient().onPageStarted(view, url, null);
            loadResources(view, page);
            shadow.getWebViewClient().onPageFinished(view, url);
            shadow.getWebChromeClient().onProgressChanged(view, 100);
            // Read only after the completion callbacks, so a script the app evaluates inside them
            // is seen.
            String script = shadow.getLastEvaluatedJavascript();
            Object js = shadow.getJavascriptInterface("didi_control");
            // updatePlayUrl always gets an answer: the first iframe's absolute src, or an empty
            // string when there is none. catchVideo is called only when a video with a src exists.
            if (script != null && script.contains("updatePlayUrl")) {
                Element frame = page.selectFirst("iframe[src]");
                call(js, "updatePlayUrl", frame == null ? "" : frame.absUrl("src"));
            } else if (script != null && script.contains("catchVideo")) {
                Element video = page.selectFirst("video[src]");
                if (video != null) {
                    call(js, "catchVideo", video.absUrl("src"));
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void loadResources(WebView view, Document page) throws IOException {
        // Goes through every element with a src in document order. Iframes recurse into their own
        // document, so nested resources are reported depth-first.
        for (Element element : page.select("[src]")) {
            String src = element.absUrl("src");
            shadowOf(view).getWebViewClient().onLoadResource(view, src);
            if (element.tagName().equals("iframe")) {
                loadResources(view, Jsoup.connect(src).get());
            }
        }
    }

    private static void call(Object js, String name, String arg) {
        try {
            // The interface object must have a public method of this name taking one String.
            Method method = js.getClass().getMethod(name, String.class);
            method.invoke(js, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
