/*
 * Stand-in for QMUI's QMUIViewHelper (com.qmuiteam.qmui, not served for the support library):
 * widens the area around a view that answers its touches.
 */
package com.qmuiteam.qmui.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class QMUIViewHelper {

    /**
     * Once the parent is laid out, touches up to expendSize pixels around the view reach it.
     */
    public static void expendTouchArea(final View view, final int expendSize) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parentView = (View) view.getParent();
        parentView.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.left -= expendSize;
            rect.top -= expendSize;
            rect.right += expendSize;
            rect.bottom += expendSize;
            parentView.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
