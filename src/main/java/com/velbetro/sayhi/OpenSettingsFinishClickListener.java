/*
 * Dismisses its dialog and then leaves the verification-photo activity on both paths. In an
 * instant app it finishes at once; otherwise it opens the system app-details settings for this
 * package and finishes right after.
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

final class OpenSettingsFinishClickListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    OpenSettingsFinishClickListener(@NonNull AlertDialog dialog, VerificationPhotoActivityNew activity) {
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
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
        // Finishing after startActivity means that returning from settings does not bring back
        // this screen.
        activity.finish();
    }
}
