/*
 * Application-level startup hook that the framework's lifecycle delegate calls. attachBaseContext
 * installs multidex before anything else runs. onCreate checks the application class name,
 * initialises the API client and loggers, selects the ExoPlayer-based player, and installs a
 * source interceptor that picks a progressive or an HLS source for each URL. Only in the main
 * process does it install the uncaught-exception filter and run the main-process part of the API
 * client setup. Logging is configured so that nothing is printed.
 */
package info.privenix.dididh.app;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.jess.arms.base.delegate.AppLifecycles;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ProcessUtils;
import info.privenix.dididh.util.UserAgentHelper;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import timber.log.Timber;

import tv.danmaku.ijk.media.exo2.ExoSourceManager;

public class AppInitializer implements AppLifecycles {

  /**
   * Fully qualified name of the Application class declared in the manifest, read in onCreate.
   */
  String className;
  /**
   * Handler that was installed before setupExceptionHandler ran; every exception the filter does
   * not drop is forwarded to it.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;
  /**
   * Id of the thread that called setupExceptionHandler; exceptions on that thread are never
   * dropped by the filter.
   */
  private long mainThreadId;

  @Override
  public void attachBaseContext(Context base) {
    // Must happen in attachBaseContext, before any class from a secondary dex file is loaded.
    MultiDex.install(base);
  }

  @Override
  public void onCreate(Application application) {
    // Any exception while reading the name, such as a null className, is swallowed and startup
    // continues normally.
    try {
      className = application.getApplicationInfo().className;
      // Application 类名不含 jess 时直接退出
      if (!className.contains("jess")) {
        System.exit(0);
      }
    } catch (Exception e) {
    }

    // Runs in every process; the main-process-only part of the API client setup comes at the end
    // of onCreate.
    ApiClient.init(application);
    initLoggers();
    PlayerFactory.setPlayManager(Exo2PlayerManager.class);
    // The player consults this callback for each URL it opens, and the source returned here
    // decides how that URL is loaded.
    ExoSourceManager.setExoMediaSourceInterceptListener((url, preview, cacheEnable, isLooping, cacheDir) -> {
      // 非 m3u8 且非指定解析地址时按普通媒体源播放,其余走 HLS
      if(!url.contains("m3u8") && !url.startsWith("http://app.1yy0.com/parse/vod_upload.php") && !url.startsWith("http://play.g3proxy.lecloud.com/vod")){
        // Both branches use an 8000 ms connect timeout and an 8000 ms read timeout, and follow
        // redirects between http and https.
        return new ExtractorMediaSource.Factory(
          new DefaultHttpDataSourceFactory(
            UserAgentHelper.getUserAgent(),
            null,
            8000,
            8000,
            true /* allowCrossProtocolRedirects */
          )).createMediaSource(Uri.parse(url));
      }
      DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(
        UserAgentHelper.getUserAgent(),
        null,
        8000,
        8000,
        true /* allowCrossProtocolRedirects */
      );
      if(url.startsWith("http://m1.1yy0.com")){
        // Takes the text between the first '=' and the first '&', so "...?url=abc&t=1" yields
        // "abc"; the URL must contain '=' with a later '&', or substring throws.
        String referer = url.substring(url.indexOf("=")+1,url.indexOf("&"));
        // The Referer is set on the factory's default properties, so it goes with every request
        // this source makes, including playlist segments.
        defaultHttpDataSourceFactory.getDefaultRequestProperties().set("Referer","http://m1.1yy0.com//play.php?url="+referer);
      }
      return new HlsMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(Uri.parse(url));
    });
    final String myPackageName = application.getPackageName();
    final String processName = ProcessUtils.getProcessName(android.os.Process.myPid());
    // Each process of the app runs its own onCreate; this block runs only in the process named
    // after the package, and a null process name skips it.
    if (processName != null && processName.equals(myPackageName)) {
      try {
        setupExceptionHandler();
      } catch (Exception e) {
        e.printStackTrace();
      }

      ApiClient.initMainProcess(application);
    }

  }

  private void initLoggers() {
    PrettyFormatStrategy config =
      PrettyFormatStrategy.newBuilder().tag("dilidili").build();

    // 适配器始终返回 false,不输出任何日志
    Logger.addLogAdapter(new AndroidLogAdapter(config) {

      @Override
      public boolean isLoggable(int priority, String tag) {
        return false;
      }
    });

    // The planted tree discards every message, so Timber calls elsewhere, including the activity
    // lifecycle logs, print nothing.
    Timber.plant(new Timber.Tree() {
      @Override
      protected void log(int priority, String tag, String message, Throwable t) {
      }
    });
    ButterKnife.setDebug(false);
  }


  @Override
  public void onTerminate(Application application) {
  }


  /**
   * Must be called on the main thread, because the calling thread's id is recorded as the one
   * whose exceptions are never dropped.
   */
  private void setupExceptionHandler() throws Exception {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    mainThreadId = Thread.currentThread().getId();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
      // 以下几类后台线程异常直接忽略,其余交给原来的处理器

      if (e != null && t.getId() != mainThreadId
        && e.getStackTrace() != null
        && e.getStackTrace().length > 0
        && e.getStackTrace()[0].toString().contains("com.google.android.gms")
        && e.getMessage() != null
        && e.getMessage().contains("Results have already been set")) {
        return;
      }

      // Unlike the first case, this check and the next one match on message text alone, whatever
      // code threw the exception.
      if (e != null && t.getId() != mainThreadId
        && e.getStackTrace() != null
        && e.getStackTrace().length > 0
        && e.getMessage() != null
        && e.getMessage().contains("buffer size <= 0")) {
        return;
      }

      if (e != null && t.getId() != mainThreadId
        && e.getStackTrace() != null
        && e.getStackTrace().length > 0
        && e.getMessage() != null
        && e.getMessage().contains("UndeliverableException: java.util.concurrent.TimeoutException")) {
        return;
      }
      // With no previous handler, every exception ends here without further handling.
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(t, e);
      }
    });
  }
}
