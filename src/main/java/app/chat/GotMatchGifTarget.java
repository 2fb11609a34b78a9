/*
 * Glide view target that receives a downloaded File and plays it in the AnimView it wraps, after
 * installing an ImageLoadCallback built from this target as the animation listener. Load failure
 * and clearing do nothing, so the view keeps what it last showed.
 */
package app.chat;

import android.graphics.drawable.Drawable;

import app.telvidex.school.GotMatchActivity;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

import java.io.File;

final class GotMatchGifTarget extends CustomViewTarget {
    final GotMatchActivity activity;
    final MyEditText editText;

    @Override
    public final void onLoadFailed(final Drawable placeholder) {}

    @Override
    protected final void onResourceCleared(final Drawable placeholder) {}
    /**
     * super(view) binds the target to the AnimView that getView() later returns.
     */
    GotMatchGifTarget(GotMatchActivity activity, AnimView view, MyEditText editText) {
        super(view);
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onResourceReady(final Object resource,
                        final Transition glideAnimation) {
        // The cast holds only for requests built with asFile(); any other resource type throws
        // ClassCastException.
        File resourceOb = (File) resource;
        ((AnimView) getView()).setAnimListener(new ImageLoadCallback(this));
        ((AnimView) getView()).startPlay(resourceOb);
    }
}
