/*
 * Two one-time prompts in the "first_chache" preferences: each reports true until its dismiss
 * method stores false, and nothing here turns a prompt back on.
 */
package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;

public class FirstUseConfig {

    public static void dismissUsePrompt() {
        SpUtils.getNamed("first_chache").put("USE_PROMPT", false);
    }

    public static boolean shouldShowUsePrompt() {
        return SpUtils.getNamed("first_chache").getBoolean("USE_PROMPT", true);
    }

    public static void dismissPlayCodePrompt() {
        SpUtils.getNamed("first_chache").put("PLAY_CODE", false);
    }

    public static boolean shouldShowPlayCodePrompt() {
        return SpUtils.getNamed("first_chache").getBoolean("PLAY_CODE", true);
    }
}
