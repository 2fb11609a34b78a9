/*
 * Plays an animation on a view and dismisses a dialog when it ends. run wraps the stored animation
 * set, drawable and view in an AnimationDialogHelper.AnimationHolder, registers a
 * DismissAnimationListener on the holder's animation set, then starts playback. When the animation
 * ends, the listener hides the view and dismisses the dialog on the activity's UI thread.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnimationSet;

public final class AnimationDismissTask implements Runnable {
    public final AnimationDialogHelper animator;
    public final AnimationSet animationSet;
    public final AnimationDrawable drawable;
    public final View view;
    public final Activity activity;
    public final Dialog dialog;

    public AnimationDismissTask
            (
                    final AnimationDialogHelper animator,
                    final AnimationSet animationSet,
                    final AnimationDrawable drawable,
                    final View view,
                    final Activity activity,
                    final Dialog dialog
            ) {
        this.animator = animator;
        this.animationSet = animationSet;
        this.drawable = drawable;
        this.view = view;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Each run builds a new holder around the same three objects. The end listener is attached
        // before playAnimation so that it is in place by the time the sequence finishes.
        final AnimationDialogHelper.AnimationHolder holder =
                new AnimationDialogHelper.AnimationHolder(animationSet, drawable, view);


        // Dismiss the dialog once the animation ends
                AnimationDialogHelper.AnimationHolder.getAnimationSet(holder).setAnimationListener
                (
                        new DismissAnimationListener(activity, view, dialog)
                );

        // Start the animation sequence
        AnimationDialogHelper.AnimationHolder.playAnimation(holder);
    }
}
