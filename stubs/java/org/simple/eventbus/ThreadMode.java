/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: where a
 * subscriber runs.
 */
package org.simple.eventbus;

public enum ThreadMode {
    MAIN, POST, ASYNC
}
