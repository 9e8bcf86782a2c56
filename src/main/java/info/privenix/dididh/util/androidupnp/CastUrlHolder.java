/*
 * One static slot that passes the cast address from the player to the cast screen.
 */
package info.privenix.dididh.util.androidupnp;

/**
 * The address of the video to cast, set by the player before it opens the cast screen.
 */
public class CastUrlHolder {
    public static String url;
}
