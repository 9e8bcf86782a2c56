/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager: the one media player the player views share.
 * Nothing is decoded: it keeps the url (and the media source the ExoPlayer manager would build for
 * it), whether it is prepared and playing, the position (running on the clock while playing) and
 * the duration (unknown, 0, as no stream is read), and tells the player view in front when it is
 * prepared or released.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoSourceManager;

public class GSYVideoManager {
    private static GSYVideoManager videoManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * onError and onAutoCompletion are never called here, unlike GSYVideoPlayer, whose manager
     * reports player errors and the end of the video through them.
     */
    private GSYMediaPlayerListener listener;
    private String playUrl;
    private Object mediaSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long resumedAt;
    private int duration;
    private float speed = 1f;
    /**
     * Counts prepares, so a prepare that finishes after a newer one (or a release) is dropped.
     */
    private int generation;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the url; the listener hears onPrepared once the main thread is free again.
     */
    public void prepare(String url, float speed) {
        releaseMediaPlayer();
        final int current = ++generation;
        playUrl = url;
        this.speed = speed;
        if (PlayerFactory.getPlayManager() == Exo2PlayerManager.class
                && ExoSourceManager.getExoMediaSourceInterceptListener() != null) {
            mediaSource = ExoSourceManager.getExoMediaSourceInterceptListener()
                    .getMediaSource(url, false, false, false, null);
        }
        mainHandler.post(() -> {
            if (current != generation) {
                return;
            }
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
            }
        });
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            resumedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    public void seekTo(long msec) {
        position = duration > 0 ? Math.min(Math.max(0, msec), duration) : Math.max(0, msec);
        resumedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + (long) ((SystemClock.uptimeMillis() - resumedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        resumedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public Object getMediaSource() {
        return mediaSource;
    }

    public void releaseMediaPlayer() {
        generation++;
        prepared = false;
        playing = false;
        position = 0;
        duration = 0;
        playUrl = null;
        mediaSource = null;
    }

    /**
     * Stops whatever plays; the view in front goes back to its normal state.
     */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener current = instance().listener;
        instance().listener = null;
        if (current != null) {
            current.onCompletion();
        }
        instance().releaseMediaPlayer();
    }

    /**
     * Leaves the full-screen player shown in this activity, if there is one.
     *
     * @return whether a full-screen player was left
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        View full = content == null ? null : content.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        if (full instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) full).backFromFull(context);
            return true;
        }
        return false;
    }

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
