/*
 * Plays one video URL taken from the "url" and "title" intent extras in a full-screen GSY player,
 * with its title and back button shown. AppUtils.register is called before the layout is returned,
 * and switchDataSource listens on the event tag REFRESH_PLAY_URL. A URL different from the current
 * one starts this activity again with only a "url" extra; when that intent reaches this instance,
 * onNewIntent sets the player up with the new URL and the title kept from before. The video is
 * paused in onPause and all videos are released in onDestroy.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import info.privenix.dididh.R;
import info.privenix.dididh.util.AppUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 原生播放器
 */
public class NativePlayerActivity extends BaseActivity {

    @BindView(R.id.video_player)
    NormalGSYVideoPlayer videoPlayer;

    String title, url;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        AppUtils.register(this);
        return R.layout.activity_native_player;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        Timber.i("playUrl:" + url);

        // The false argument is passed straight to the player's setUp along with the URL and
        // title.
        videoPlayer.setUp(url, false, title);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        videoPlayer.setIsTouchWiget(true);
        // The player's own back button goes through onBackPressed, so it finishes without a
        // transition animation just like the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativePlayerActivity.this.onBackPressed();
            }
        });
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "REFRESH_PLAY_URL")
    public void switchDataSource(String url) {
        Timber.i("switchDataSource:" + url);
        // A repeated event with the URL already playing is ignored, so playback is not restarted.
        if (!this.url.equals(url)) {
            Intent intent = new Intent(this, NativePlayerActivity.class);
            // Only the URL is sent, so the title shown comes from the field set by the first
            // intent.
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("url");
        // title is not read from the new intent, so the previous title stays on the player.
        videoPlayer.setUp(url, false, title);
        videoPlayer.startPlayLogic();
    }
}
