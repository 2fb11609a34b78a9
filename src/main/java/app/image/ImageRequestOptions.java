package app.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options for the app's effect previews.
 */
public class ImageRequestOptions extends RequestOptions {

    /**
     * Keeps Glide's defaults: nothing is changed.
     */
    public ImageRequestOptions withDefaults() {
        return this;
    }
}
