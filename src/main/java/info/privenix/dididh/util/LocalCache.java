package info.privenix.dididh.util;

/**
 * A cache of values the app keeps in memory. HttpRequestHandler holds one without using it yet.
 */
public class LocalCache {
}
