package app.chat;

import android.graphics.drawable.Drawable;

import app.telvidex.school.GotMatchActivityInstant;

import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditTextInstant;

import java.io.File;

/**
 * Receives the match_open.mp4 file requested by GotMatchOpenClickListener and keeps the activity
 * and edit text for GotMatchCallback.
 */
final class GotMatchTarget extends y3.d_2 {
    final GotMatchActivityInstant activity;
    final MyEditTextInstant editText;

    @Override
    public final void b(final Drawable placeholder) {}

    @Override
    protected final void i(final Drawable placeholder) {}
    GotMatchTarget(GotMatchActivityInstant activity, AnimView view, MyEditTextInstant editText) {
        super(view);
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void j(final Object resource,
                        final z3.d_2 glideAnimation) {
        // This cast requires a file load. Any other resource type throws ClassCastException.
        File resourceOb = (File) resource;
        ((AnimView) e()).j(new GotMatchCallback(this));
        ((AnimView) e()).k(resourceOb);
    }
}
