package app.resource;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Glide transition shared by image lists: the new image fades in over the old one.
 */
public final class CacheStrategy {
    public static final DrawableTransitionOptions DEFAULT_STRATEGY = DrawableTransitionOptions.withCrossFade();

    private CacheStrategy() {
    }
}
