/*
 * Dismisses its dialog, then finishes the activity. When CommonUtils.isInstantApp2 returns false,
 * it first launches the system app-details settings page for this package.
 */
package app.telvidex.hi.videochat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.telvidex.support.CommonUtils;

final class PermissionSettingsListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    PermissionSettingsListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (CommonUtils.isInstantApp2(activity)) {
            activity.finish();
        } else {
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // startActivity runs before finish, so the settings page is launched while this
            // activity still exists. finish then closes this screen.
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
