/*
 * Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: how a source's data would be fetched
 * over HTTP (user agent, timeouts, redirects, extra request headers).
 */
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSourceFactory {
    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final RequestProperties defaultRequestProperties = new RequestProperties();

    /**
     * The listener is dropped here, while ExoPlayer's factory hands it to each data source it
     * creates; this stub creates no data source at all.
     */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    public RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public static final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        public synchronized Map<String, String> getSnapshot() {
            return new HashMap<>(properties);
        }
    }
}
