/*
 * Animation listener that acts only when an animation ends, handing the hide-and-dismiss step to
 * the activity's UI thread.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {
    final Activity activity;
    final View view;
    final Dialog dialog;

    DismissAnimationListener
    (
        Activity activity,
        View view,
        Dialog dialog
    ) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        DialogDismissTask task = new DialogDismissTask(dialog, view);
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts it
        // there, where Android requires views and dialogs to be changed.
        activity.runOnUiThread(task);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
