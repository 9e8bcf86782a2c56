/*
 * Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo:convenientbanner 2.1.x): the
 * page layout and the holder that fills it.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
