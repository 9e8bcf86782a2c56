/*
 * Stand-in for ConvenientBanner's Holder (com.bigkoo:convenientbanner 2.1.x): one banner page's
 * views, found once and filled for each data item.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    public final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
