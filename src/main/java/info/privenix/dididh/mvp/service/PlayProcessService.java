/*
 * An empty started service: onStartCommand returns START_NOT_STICKY, so the system does not
 * recreate it after killing it, and onBind returns null, so binding to it is refused.
 */
package info.privenix.dididh.mvp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in the player process (":play", where the web and native players live) while a play screen
 * is shown, so that process is up and a player opens at once. It does no work of its own.
 */
public class PlayProcessService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
