/*
 * Handles the OK button of the rationale dialog from PermissionHelper.requestPermissions: it
 * dismisses the dialog, then sends the system permission request for the stored permissions that
 * are not yet granted.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class RequestClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;
    final String[] permissions;
    final int requestCode;

    RequestClickListener(androidx.appcompat.app.AlertDialog dialog, Activity activity, String[] permissions, int requestCode) {
        this.dialog = dialog;
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View view) {

        dialog.dismiss();
        String[] ps = permissions;
        int code = requestCode;
        // Uses the same request code under which PermissionHelper stored the callback, so
        // onPermissionsResult can find it.
        androidx.core.app.ActivityCompat.requestPermissions(activity, ps, code);
    }
}
