/*
 * Handles the OK button of the dialog PermissionHelper shows when a denied permission can only be
 * changed in app settings. After dismissing the dialog, it either finishes an instant app or opens
 * this app's details page in system settings.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.telvidex.support.CommonUtils;

final class SettingsClickListener implements View.OnClickListener {
    final PermissionHelper helper;
    final Dialog dialog;
    final Activity activity;
    final boolean fromResult;
    final int requestCode;

    SettingsClickListener(PermissionHelper helper, androidx.appcompat.app.AlertDialog dialog, Activity activity, int requestCode) {
        super();
        this.helper = helper;
        this.dialog = dialog;
        this.activity = activity;
        this.fromResult = false;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View view) {

        dialog.dismiss();
        PermissionHelper helper = this.helper;
        // For an instant app, it finishes the helper's activity and returns without completing the
        // stored request.
        if (CommonUtils.isInstantApp2(PermissionHelper.getActivity(helper))) {
            PermissionHelper.getActivity(helper).finish();
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        final Activity a = activity;
        // A package URI with this app's own package name selects its settings page.
        intent.setData(Uri.fromParts("package", a.getPackageName(), null));

        final boolean fromPermResult = fromResult;
        final int code = requestCode;
        if (fromPermResult) {
            PermissionHelper.setPendingCode(helper, code);
            a.startActivityForResult(intent, 789);
        } else {
            a.startActivity(intent);
            // Completes the request with result 3 right after launching settings, without waiting
            // for what the user does there.
            PermissionHelper.dispatchResult(helper, code, 3);
        }
    }
}
