/*
 * On click, closes the dialog first and then requests the camera permission through the launcher
 * obtained from the owner's activity, so the system prompt replaces the dialog.
 */
package app.telvidex.hi.videochat;

import android.app.Dialog;
import android.view.View;

final class CameraPermissionListener implements View.OnClickListener {
    final Dialog dialog;
    final MoxiActivityOwner owner;

    CameraPermissionListener(MoxiActivityOwner owner, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        MoxiActivity.getCameraPermissionLauncher(owner.activity).launch(android.Manifest.permission.CAMERA);
    }
}
