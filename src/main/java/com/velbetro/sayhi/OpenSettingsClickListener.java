/*
 * Dismisses its dialog and opens the system app-details settings page for this package. In an
 * instant app, as reported by CommonUtils.isInstantApp2, it finishes the activity instead. On the
 * settings path the chat activity stays open, so the user returns to it.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.telvidex.support.CommonUtils;

final class OpenSettingsClickListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    OpenSettingsClickListener(@NonNull AlertDialog dialog, ChatActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if(CommonUtils.isInstantApp2(activity)){
            activity.finish();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" scheme URI carrying this app's package name makes
        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
