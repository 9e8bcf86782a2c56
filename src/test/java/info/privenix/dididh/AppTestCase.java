/*
 * Base class for the Robolectric tests. Before each test it starts a StandInServer, sends plain
 * HTTP through it with the JVM proxy properties and grants storage permission; after each test it
 * ends the screens it started and stops the server. Tests start screens with launchApp or start,
 * and follow the app's own navigation with next, which takes the intent the app fired and builds
 * that screen, so every controller ends up in started. waitUntil and runFor step the main looper
 * in 20 ms slices alongside real time, which lets replies from other threads arrive; texts
 * flattens a view tree into visible strings for assertions.
 */
package info.privenix.dididh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.settings.UserManager;
import standin.BackendRoutes;
import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server: the server is up and the JVM's
 * HTTP proxy points at it before each test, and screens are started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * A new server for each test; subclasses read its recorded requests and replace its routes.
     */
    protected StandInServer server;
    /**
     * Every controller built by start, in order; next treats the last entry as the screen on top.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Standard JVM properties: clients that honour them send plain http requests for any host
        // to the local port. https has its own keys, which are not set here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Emptied so that no host skips the proxy.
        System.setProperty("http.nonProxyHosts", "");
        // The user allows storage, as on a phone where the permission was granted.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Ends the screens the test started, newest first, then the server. */
    @After
    public void stopServer() {
        // Lets pending main-thread work run, such as ButterKnife's re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // Each controller is ended on its own, so one that throws does not stop the rest or the
        // server shutdown.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished
            }
        }
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user registered at the stand-in backend and stored by the app as logged in. */
    protected UserInfo loginUser(String nickname) {
        // The user is created on the backend first, so later calls that carry its uid find it
        // there.
        BackendRoutes backend = server.routeSet(BackendRoutes.class);
        int uid = backend.addUser(nickname + "@mail.example", "secret", nickname);
        // Parsed with the app's own Gson so the stored object uses the same field mapping the app
        // uses.
        UserInfo user = ApiClient.getGson().fromJson(backend.userJson(uid), UserInfo.class);
        UserManager.saveUser(user);
        return user;
    }

    /** Starts the activity the launcher intent resolves to through the manifest. */
    protected Activity launchApp() {
        // setPackage limits the query to this app, so a launcher activity from another package is
        // never picked.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first match; a manifest with no launcher entry makes get(0) throw
        // IndexOutOfBoundsException.
        ActivityInfo info = found.get(0).activityInfo;
        // For an activity-alias the real class is in targetActivity, and Class.forName in start
        // needs a real class.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        intent.setComponent(new ComponentName(app(), name));
        return start(intent);
    }

    /** Starts the activity of the intent and runs it to the resumed state. */
    protected Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent without one throws
            // NullPointerException, and a class that is not an Activity fails asSubclass.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Added before setup, so teardown also reaches a screen whose creation throws.
            started.add(controller);
            // setup runs create, start, post-create, resume and visible, and returns the live
            // activity.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the app to start an activity of that class, then starts it; a singleTop screen on
     * top takes the intent itself, as Android hands it on.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the lambda pass the matched intent back out.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            // Drains the recorded starts, dropping those for other classes, so an older start of
            // some other screen can never be matched later.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                // Intents without a component (implicit ones) are skipped.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Only the newest controller counts as the top screen, even if that activity has finished.
        ActivityController<? extends Activity> top = this.started.isEmpty() ? null : this.started.get(this.started.size() - 1);
        // Example: MainActivity is on top, the app starts MainActivity again and the manifest
        // marks it singleTop, so the same instance gets onNewIntent and no second one is built.
        if (top != null && top.get().getClass() == type && launchMode(started[0]) == ActivityInfo.LAUNCH_SINGLE_TOP) {
            return (T) top.newIntent(started[0]).get();
        }
        return (T) start(started[0]);
    }

    private static int launchMode(Intent intent) {
        try {
            // The launch mode declared for the intent's component in the manifest.
            return app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Re-creates the screen as Android does after a configuration change, and returns the new one. */
    protected Activity recreate(Activity activity) {
        // Matched by identity, so only an activity built through this class can be recreated.
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                // The controller now holds the new instance, so teardown ends that one and not the
                // old one.
                return controller.recreate().get();
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** Runs the main looper, with its clock following real time, until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A condition that never holds fails the test after ten seconds of real time.
        if (!runUntil(condition, 10000)) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Runs the app for that many milliseconds. */
    protected static void runFor(long millis) {
        // A condition that is never true makes runUntil return only when the full time has passed.
        runUntil(() -> false, millis);
    }

    private static boolean runUntil(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, so work on background threads, such as HTTP calls, gets
        // real time to finish.
        long end = System.currentTimeMillis() + millis;
        // Checked before the first step, so a condition that already holds returns at once after a
        // single idle.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each pass moves the looper clock 20 ms and then sleeps 20 ms, so delayed posts stay
            // roughly in step with real time; runFor(3000) makes at most about 150 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last pass posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The texts of the visible text views under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, because its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first in child index order, so a parent's text comes before its children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
