/*
 * Handles the settings button of a permission dialog. It dismisses the dialog, then finishes the
 * activity when running as an instant app, or otherwise opens the system app-details settings
 * page.
 */
package app.telvidex.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.telvidex.support.CommonUtils;
import app.telvidex.hi.FirstTimeNewUsrActivity;

public final class PermissionSettingsClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    public PermissionSettingsClickListener(AlertDialog dialog, FirstTimeNewUsrActivity firsttime) {
        this.dialog = dialog;
        activity = firsttime;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (CommonUtils.isInstantApp2(this.activity)) {
            this.activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package Uri built from this app's own package name points the settings page at
            // this app.
            intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            this.activity.startActivity(intent);
        }
    }
}
