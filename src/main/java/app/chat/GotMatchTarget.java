/*
 * Glide view target built by GotMatchOpenClickListener: it takes the downloaded file as a File,
 * installs a GotMatchCallback built from this target, then starts playing the file in its
 * AnimView. Load failure and clearing do nothing.
 */
package app.chat;

import android.graphics.drawable.Drawable;

import app.telvidex.school.GotMatchActivityInstant;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditTextInstant;

import java.io.File;

final class GotMatchTarget extends CustomViewTarget {
    /**
     * Read by GotMatchCallback when playback completes, along with editText.
     */
    final GotMatchActivityInstant activity;
    final MyEditTextInstant editText;

    @Override
    public final void onLoadFailed(final Drawable placeholder) {}

    @Override
    protected final void onResourceCleared(final Drawable placeholder) {}
    GotMatchTarget(GotMatchActivityInstant activity, AnimView view, MyEditTextInstant editText) {
        super(view);
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onResourceReady(final Object resource,
                        final Transition glideAnimation) {
        // The cast holds only because the request was built with asFile(); another resource type
        // throws ClassCastException.
        File resourceOb = (File) resource;
        ((AnimView) getView()).setAnimListener(new GotMatchCallback(this));
        ((AnimView) getView()).startPlay(resourceOb);
    }
}
