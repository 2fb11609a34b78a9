/*
 * Runnable that puts an AnimationDrawable into an ImageView, applies the given layout params and
 * starts the animation, in that order. Any exception from these steps is only logged. All three
 * values are captured at construction, so the runnable can be posted and run later on the view's
 * thread.
 */
package app.match;

import android.view.ViewGroup;
import android.widget.ImageView;

import android.graphics.drawable.AnimationDrawable;

public final class ImageViewUpdater implements Runnable {
    public final AnimationDrawable drawable;
    public final ViewGroup.LayoutParams layoutParams;
    public final ImageView imageView;

    public ImageViewUpdater(ImageView imageView, AnimationDrawable drawable, ViewGroup.LayoutParams params) {
        this.imageView = imageView;
        this.drawable = drawable;
        this.layoutParams = params;
    }

    @Override
    public final void run() {
        ImageView imageView = this.imageView;
        AnimationDrawable drawable = this.drawable;
        ViewGroup.LayoutParams params = this.layoutParams;
        try {
            imageView.setImageDrawable(drawable);
            imageView.setLayoutParams(params);
            drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
