/*
 * Dismisses the prompt dialog, then requests RECORD_AUDIO through the launcher that
 * MoxiActivity.getAudioPermissionLauncher returns for the handler's outer activity.
 */
package app.telvidex.hi.videochat;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class RecordAudioPermissionListener implements View.OnClickListener {

    final MoxiActivity.PermissionHandler owner;
    final Dialog dialog;

    RecordAudioPermissionListener(MoxiActivity.PermissionHandler owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MoxiActivity.getAudioPermissionLauncher(owner.outer).launch("android.permission.RECORD_AUDIO");
    }
}
