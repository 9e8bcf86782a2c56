/*
 * Stand-in for MVPArms' BaseImageLoaderStrategy: the code that really loads an image.
 */
package com.jess.arms.http.imageloader;

import android.content.Context;

/**
 * MVPArms' strategy also declares clear, and this stub has only loadImage.
 */
public interface BaseImageLoaderStrategy<T extends ImageConfig> {
    void loadImage(Context ctx, T config);
}
