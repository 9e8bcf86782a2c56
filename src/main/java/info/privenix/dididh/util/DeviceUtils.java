/*
 * Returns the system Android id. When there is none, it falls back to a random UUID that is
 * generated once and stored under "DEVICE_ID" in the default preferences.
 */
package info.privenix.dididh.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * An id for this installation, sent to the backend: the Android id, or a random one kept in the
 * settings when the system gives none.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            // SpUtils returns "" for an absent key, so isEmpty catches both a missing and an empty
            // stored value. Clearing the default store makes a new id.
            id = SpUtils.getDefault().getString("DEVICE_ID");
            if (StringUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SpUtils.getDefault().put("DEVICE_ID", id);
            }
        }
        return id;
    }
}
