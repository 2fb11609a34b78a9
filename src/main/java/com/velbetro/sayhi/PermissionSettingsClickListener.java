/*
 * On click, closes the dialog, then either finishes the activity when it runs as an instant app or
 * opens the system app-details settings page.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.telvidex.support.CommonUtils;

final class PermissionSettingsClickListener implements android.view.View.OnClickListener {

    final Activity activity;
    final Dialog dialog;

    PermissionSettingsClickListener(androidx.appcompat.app.AlertDialog dlg, ChatActivity a) {
        this.dialog = dlg;
        this.activity = a;
    }
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        final Activity activity = this.activity;
        if (CommonUtils.isInstantApp2(activity)) {
            activity.finish();
            return;
        }

        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI carries this app's package name, which selects whose details page the
        // settings intent opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
