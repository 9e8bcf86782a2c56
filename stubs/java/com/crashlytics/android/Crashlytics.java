/*
 * Stand-in for Crashlytics: a kit Fabric is started with; it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
