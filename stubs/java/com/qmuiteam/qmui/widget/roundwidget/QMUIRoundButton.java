/*
 * Stand-in for QMUI's QMUIRoundButton: a button on a rounded background.
 */
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class QMUIRoundButton extends AppCompatButton {

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in XML is kept here; QMUI always puts its own rounded drawable in
        // place.
        if (getBackground() == null || attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
            background.setStroke((int) context.getResources().getDisplayMetrics().density, getCurrentTextColor());
            background.setColor(Color.TRANSPARENT);
            setBackground(background);
        }
    }
}
