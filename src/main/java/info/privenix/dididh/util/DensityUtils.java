/*
 * Converts dp to pixels, adding 0.5 so the cast rounds: 10dp at density 2.75 gives 28.
 */
package info.privenix.dididh.util;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * ApiClient.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
