/*
 * Stand-in for MVPArms' RequestInterceptor: only its log levels.
 */
package com.jess.arms.http.log;

public class RequestInterceptor {
    public enum Level {
        NONE, REQUEST, RESPONSE, ALL
    }
}
