/*
 * Stand-in for QMUI's QMUITouchableSpan: a clickable span drawn in its normal text and background
 * colour, without underline (no touch here shows the pressed colours).
 */
package com.qmuiteam.qmui.span;

import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class QMUITouchableSpan extends ClickableSpan {
    private final int mNormalTextColor;
    private final int mNormalBackgroundColor;

    public QMUITouchableSpan(@ColorInt int normalTextColor, @ColorInt int pressedTextColor,
                             @ColorInt int normalBackgroundColor, @ColorInt int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mNormalBackgroundColor = normalBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public final void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mNormalTextColor);
        ds.bgColor = mNormalBackgroundColor;
        ds.setUnderlineText(false);
    }
}
