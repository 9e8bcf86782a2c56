/*
 * Reads and writes the player preferences in SpUtils' default store, each under its own key. A
 * default applies until the value is first set: auto play and rotation on, immersive off, play
 * default 0.
 */
package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;

/**
 * Player settings: auto play, rotation with the device, immersive full screen, and the default
 * way to play a found video (0 ask, 1 browser, 2 native player, 3 third-party player).
 */
public class WindowUtils {

    public static boolean isAutoPlay() {
        return SpUtils.getDefault().getBoolean("AUTO_PLAY", true);
    }

    public static void setAutoPlay(boolean autoPlay) {
        SpUtils.getDefault().put("AUTO_PLAY", autoPlay);
    }

    public static boolean isRotate() {
        return SpUtils.getDefault().getBoolean("ROTATE", true);
    }

    public static void setRotate(boolean rotate) {
        SpUtils.getDefault().put("ROTATE", rotate);
    }

    public static boolean isImmersive() {
        return SpUtils.getDefault().getBoolean("IMMERSIVE", false);
    }

    public static void setImmersive(boolean immersive) {
        SpUtils.getDefault().put("IMMERSIVE", immersive);
    }

    public static int getPlayDefault() {
        return SpUtils.getDefault().getInt("PLAY_DEFAULT", 0);
    }

    /**
     * Stored as given, with no range check, so a value outside 0 to 3 is kept.
     */
    public static void setPlayDefault(int playDefault) {
        SpUtils.getDefault().put("PLAY_DEFAULT", playDefault);
    }

    /**
     * The default way to play is the native player.
     */
    public static boolean isNativePlayerEnabled() {
        // True only for 2; the default 0 (ask) gives false.
        return getPlayDefault() == 2;
    }
}
