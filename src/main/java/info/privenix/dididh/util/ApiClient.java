/*
 * A static gateway to the MVPArms AppComponent of the running Application, and also the
 * Glide-based image loading strategy that component's ImageLoader is given. init must run first in
 * every process, because every accessor goes through the stored Application. initMainProcess then
 * installs the strategy and tracks the resumed activity for ToastUtils. The AppDatabase is created
 * lazily on first request and shared after that.
 */
package info.privenix.dididh.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.BaseImageLoaderStrategy;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;

import info.privenix.dididh.mvp.model.db.AppDatabase;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import retrofit2.Retrofit;

/**
 * The app's entry to the objects MVPArms builds (Retrofit services, Gson, the image loader) for
 * code that has no AppComponent at hand, and the image loading strategy behind the image loader.
 */
public class ApiClient implements BaseImageLoaderStrategy<ImageLoaderConfig> {
    /**
     * The single instance is both the strategy handed to the ImageLoader and the object whose
     * create method builds Retrofit services.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Both fields are static and are set only through init and getDatabase; before init,
     * getContext returns null and the component accessors fail.
     */
    private static Application application;
    private static AppDatabase database;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Runs in every process, before anything else asks for the context.
     */
    public static void init(Application app) {
        application = app;
        // Dropping the database makes the next getDatabase build a new one for the Application
        // just stored.
        database = null;
    }

    /**
     * Main process only: images go through Glide, and the message bar follows the activity in
     * front.
     */
    public static void initMainProcess(Application app) {
        // This needs init to have run, since getImageLoader reaches the component through the
        // stored Application.
        getImageLoader().setLoadImgStrategy(INSTANCE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume makes that activity the one ToastUtils shows its messages over.
                ToastUtils.setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The destroyed activity is passed along, so ToastUtils can clear its reference to
                // it.
                ToastUtils.clearTopActivity(activity);
            }
        });
    }

    public static Context getContext() {
        return application;
    }

    public static AppComponent getAppComponent() {
        // The cast requires the Application given to init to be an MVPArms App; any other
        // Application makes this throw ClassCastException.
        return ((App) application).getAppComponent();
    }

    public static IRepositoryManager repositoryManager() {
        return getAppComponent().repositoryManager();
    }

    public static Retrofit getRetrofit() {
        // The cast assumes the component's manager is RepositoryManager, whose Retrofit instance
        // is then used directly.
        return ((RepositoryManager) repositoryManager()).getRetrofit();
    }

    public static Gson getGson() {
        return getAppComponent().gson();
    }

    public static ImageLoader getImageLoader() {
        return getAppComponent().imageLoader();
    }

    public static synchronized AppDatabase getDatabase() {
        // The method is synchronized, so threads that ask at the same time share one AppDatabase
        // instead of each building its own.
        if (database == null) {
            database = new AppDatabase(application);
        }
        return database;
    }

    public <T> T create(Class<T> service) {
        // This delegates to the repository manager, so services share the app's Retrofit
        // configuration.
        return repositoryManager().obtainRetrofitService(service);
    }

    @Override
    public void loadImage(Context ctx, ImageLoaderConfig config) {
        RequestOptions options = new RequestOptions()
                .placeholder(config.getPlaceholder())
                .error(config.getErrorPic());
        // Skipping the cache turns off both the memory cache and the disk cache, so the url is
        // fetched again each time.
        if (config.isSkipCache()) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (config.isCircle()) {
            options = options.circleCrop();
        }
        if (config.isDontAnimate()) {
            options = options.dontAnimate();
        }
        // Only factors above 1 blur. A factor of 1 would scale to the same size, and 0 would
        // divide by zero in the transformation.
        if (config.getBlur() > 1) {
            options = options.transform(new BlurTransformation(config.getBlur()));
        }
        // Priority is set on every request, whatever the other options are.
        options = options.priority(config.getPriority());
        // The image goes into the ImageView the config carries, with Glide tied to the given
        // context.
        Glide.with(ctx).load(config.getUrl()).apply(options).into(config.getImageView());
    }

    /**
     * Blurs by scaling the image down by the factor and back up with filtering.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private final int factor;

        BlurTransformation(int factor) {
            this.factor = factor;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For example, with factor 4, a 400×300 bitmap is scaled down to 100×75 and then back
            // up to 400×300, and filtering smooths away the detail. Math.max keeps tiny images at
            // least 1 px wide and high.
            Bitmap small = Bitmap.createScaledBitmap(toTransform,
                    Math.max(1, toTransform.getWidth() / factor), Math.max(1, toTransform.getHeight() / factor), true);
            // The output keeps the source size; outWidth and outHeight are not used.
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The factor is part of the key, so blurs of different strength are cached separately.
            messageDigest.update(("blur" + factor).getBytes(Charset.forName("UTF-8")));
        }
    }
}
