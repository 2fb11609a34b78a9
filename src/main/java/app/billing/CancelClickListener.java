/*
 * Handles the cancel button of the settings dialog from PermissionHelper.onPermissionsResult: it
 * dismisses the dialog and completes the stored request with result 2, the same code used when no
 * permission result arrives.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final PermissionHelper helper;
    final Dialog dialog;

    final int requestCode;

    CancelClickListener(PermissionHelper helper, androidx.appcompat.app.AlertDialog dialog, int requestCode) {
        this.helper = helper;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        PermissionHelper.dispatchResult(this.helper, this.requestCode, 2);
    }
}
