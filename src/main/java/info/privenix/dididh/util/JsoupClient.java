/*
 * Builds Jsoup GET or form POST requests as cold Observables. Nothing is fetched until
 * subscription, each subscription fetches again, and the work runs on whatever scheduler the
 * caller picks.
 */
package info.privenix.dididh.util;

import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import io.reactivex.Observable;

/**
 * Reads a site's page with Jsoup, as the app's mobile browser, when the Observable is subscribed.
 */
public class JsoupClient {
    /**
     * Milliseconds, used by Jsoup for both connecting and reading.
     */
    private static final int TIMEOUT = 10000;

    public static Observable<Document> getDocument(String url) {
        return Observable.fromCallable(() -> connection(url).get());
    }

    /**
     * Posts the form data to the url and reads the page that answers.
     */
    public static Observable<Document> getDocument(String url, Map<String, String> formData) {
        return Observable.fromCallable(() -> connection(url).data(formData).post());
    }

    private static Connection connection(String url) {
        // ignoreContentType keeps non-HTML answers from being rejected.
        return Jsoup.connect(url)
                .userAgent(UserAgentHelper.getUserAgent())
                .timeout(TIMEOUT)
                .ignoreContentType(true);
    }
}
