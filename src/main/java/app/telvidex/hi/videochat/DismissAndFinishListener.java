/*
 * Click handler that dismisses the given dialog and then finishes the given activity, in that
 * order, with no other effect.
 */
package app.telvidex.hi.videochat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DismissAndFinishListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    DismissAndFinishListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
