/*
 * Stand-in for GSYVideoPlayer's ExoSourceManager: builds the media source for a URL, through the
 * listener the app sets when it has one.
 */
package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

/**
 * Only holds the listener; GSY's manager also builds the media sources itself.
 */
public class ExoSourceManager {
    private static ExoMediaSourceInterceptListener sListener;

    public interface ExoMediaSourceInterceptListener {
        MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir);
    }

    public static void setExoMediaSourceInterceptListener(ExoMediaSourceInterceptListener listener) {
        sListener = listener;
    }

    public static ExoMediaSourceInterceptListener getExoMediaSourceInterceptListener() {
        return sListener;
    }
}
