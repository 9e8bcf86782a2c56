/*
 * Launches the app through its launcher entry and waits until MainActivity is started. It then
 * lets the main looper run for three seconds of real time and prints every visible non-empty text
 * on that screen's window.
 */
package info.privenix.dididh;

import android.app.Activity;

import org.junit.Test;

import info.privenix.dididh.ati.MainActivity;

/**
 * The start command (see README): the app launched the way a phone launches it, against the
 * stand-in server, run until the main screen shows; prints what that screen shows.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        Activity splash = launchApp();
        System.out.println("Started " + splash.getClass().getSimpleName());
        MainActivity main = next(MainActivity.class);
        runFor(3000);
        System.out.println("Main screen: " + main.getClass().getName());
        for (String text : texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
