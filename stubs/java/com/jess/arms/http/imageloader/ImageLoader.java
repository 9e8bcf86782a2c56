/*
 * Stand-in for MVPArms' ImageLoader: hands each load to the strategy the app sets.
 */
package com.jess.arms.http.imageloader;

import android.content.Context;

public final class ImageLoader {
    private BaseImageLoaderStrategy mStrategy;

    @SuppressWarnings("unchecked")
    public <T extends ImageConfig> void loadImage(Context context, T config) {
        if (mStrategy == null) {
            // MVPArms reports a missing strategy through a not-null precondition, which throws
            // NullPointerException rather than IllegalStateException.
            throw new IllegalStateException("Please set the image loader strategy first");
        }
        mStrategy.loadImage(context, config);
    }

    public void setLoadImgStrategy(BaseImageLoaderStrategy strategy) {
        this.mStrategy = strategy;
    }
}
