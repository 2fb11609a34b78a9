/*
 * On click, dismisses the dialog and then finishes the activity, closing the screen behind it
 * rather than only the dialog.
 */
package app.telvidex.hi.videochat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissFinishListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    DismissFinishListener(androidx.appcompat.app.AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
