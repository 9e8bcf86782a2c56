/*
 * Measures Glide's photo cache folder by walking it recursively, then formats the byte count for
 * display. The single shared instance holds no state.
 */
package info.privenix.dididh.util;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Size of the image cache (Glide's disk cache), as shown in the settings.
 */
public class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the disk, so callers run it off the main thread.
     */
    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(ApiClient.getContext());
        // A missing cache folder counts as 0 bytes, which formats as "0B".
        return formatSize(dir == null ? 0 : sizeOf(dir));
    }

    /**
     * Sums file lengths depth first. A folder whose listing fails (listFiles returns null) adds
     * nothing.
     */
    private long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is below 1024 or GB is reached: 512 gives "512B", 1536 gives
     * "1.50KB" and 5000000 gives "4.77MB". Locale.US keeps the decimal point a dot.
     */
    private String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
