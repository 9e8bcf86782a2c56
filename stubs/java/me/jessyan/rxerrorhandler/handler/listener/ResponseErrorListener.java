/*
 * Stand-in for RxErrorHandler's ResponseErrorListener (no registry serves it).
 */
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);
}
