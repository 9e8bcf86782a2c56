/*
 * Resolves colour resources through the application context and derives lighter tints from them.
 */
package info.privenix.dididh.util;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

public class ColorUtils {

    @ColorInt
    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(ApiClient.getContext(), colorRes);
    }

    /**
     * The colour mixed halfway with white.
     */
    @ColorInt
    public static int toLightColor(@ColorRes int colorRes) {
        int color = getColor(colorRes);
        // Each channel is averaged with 255 using integer division, and alpha is dropped. Black
        // becomes (127,127,127) and (255,0,128) becomes (255,127,191).
        return Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
    }
}
