/*
 * An immutable bundle of image-load options, made only through Builder. Callers chain setters,
 * build() copies every builder field into a new config, and the loading strategy reads the result
 * through the getters. url, imageView, placeholder and errorPic live in the inherited ImageConfig
 * fields, and the rest belong to this class. One builder can build several configs, each a
 * snapshot of its state at that moment.
 */
package info.privenix.dididh.util;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.jess.arms.http.imageloader.ImageConfig;

/**
 * What ApiClient's Glide strategy loads: the url into the view, with the given placeholder,
 * error image, cache, animation, circle crop, blur and priority choices.
 */
public class ImageLoaderConfig extends ImageConfig {
    private boolean skipCache;
    private boolean dontAnimate;
    private boolean circle;
    private int blur;
    /**
     * NORMAL unless the builder sets another priority. The constructor overwrites this with the
     * builder's value, so a builder given null yields null here.
     */
    private Priority priority = Priority.NORMAL;

    /**
     * Private so that configs come only from build(). It copies values out of the builder and
     * keeps no reference to it.
     */
    private ImageLoaderConfig(Builder builder) {
        this.url = builder.url;
        this.imageView = builder.imageView;
        this.placeholder = builder.placeholder;
        this.errorPic = builder.errorPic;
        this.skipCache = builder.skipCache;
        this.dontAnimate = builder.dontAnimate;
        this.circle = builder.circle;
        this.blur = builder.blur;
        this.priority = builder.priority;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public boolean isDontAnimate() {
        return dontAnimate;
    }

    public boolean isCircle() {
        return circle;
    }

    public int getBlur() {
        return blur;
    }

    public Priority getPriority() {
        return priority;
    }

    public static final class Builder {
        private String url;
        private ImageView imageView;
        /**
         * 0 when never set, as for errorPic and blur.
         */
        private int placeholder;
        private int errorPic;
        private boolean skipCache;
        private boolean dontAnimate;
        private boolean circle;
        private int blur;
        /**
         * This default matches the config's own, so an unset priority stays NORMAL after build().
         */
        private Priority priority = Priority.NORMAL;

        private Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder error(int errorPic) {
            this.errorPic = errorPic;
            return this;
        }

        public Builder skipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public Builder dontAnimate(boolean dontAnimate) {
            this.dontAnimate = dontAnimate;
            return this;
        }

        public Builder isCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        /**
         * How strongly the image is blurred: it is scaled down by this factor and back up.
         */
        public Builder blur(int blur) {
            this.blur = blur;
            return this;
        }

        /**
         * Corner radius of a blurred image; only square corners (0) are drawn.
         */
        public Builder radius(int radius) {
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Can be called more than once. Later setter calls don't change configs that were already
         * built.
         */
        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
