/*
 * Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo:convenientbanner 2.1.x).
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
