/*
 * Scans the running app processes one by one for a matching pid.
 */
package info.privenix.dididh.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Which of the app's processes runs this code.
 */
public class ProcessUtils {

    /**
     * The name of the process with this pid, or null when it is not one of the app's.
     */
    public static String getProcessName(int pid) {
        ActivityManager manager = (ActivityManager) ApiClient.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list returns null, as does a pid with no match.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
