package app.chat;

import android.graphics.drawable.Drawable;

import app.telvidex.school.GotMatchActivity;

import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

import java.io.File;

/**
 * Holds the activity and edit text so that the ImageLoadCallback built from this target can reach
 * them.
 */
final class GotMatchGifTarget extends y3.d_2 {
    final GotMatchActivity activity;
    final MyEditText editText;

    @Override
    public final void b(final Drawable placeholder) {}

    @Override
    protected final void i(final Drawable placeholder) {}
    GotMatchGifTarget(GotMatchActivity activity, AnimView view, MyEditText editText) {
        super(view);
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void j(final Object resource,
                        final z3.d_2 glideAnimation) {
        // This cast requires the load to deliver a File. Any other resource type throws
        // ClassCastException here.
        File resourceOb = (File) resource;
        ((AnimView) e()).j(new ImageLoadCallback(this));
        ((AnimView) e()).k(resourceOb);
    }
}
