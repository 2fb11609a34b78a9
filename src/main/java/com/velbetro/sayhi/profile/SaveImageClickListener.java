/*
 * Saves the image whose path is the launching intent's data to the gallery through AppUtils,
 * passing the PermissionHelper along, and shows a long "saved" toast when the callback fires.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.telvidex.school.R;

import app.billing.AppUtils;
import app.billing.PermissionHelper;

import callback.ResultCallback;

import java.io.File;

final class SaveImageClickListener implements View.OnClickListener {
    final Activity activity;
    final PermissionHelper image;
    SaveImageClickListener(Activity act, PermissionHelper img) {
        activity = act; image = img; }
    @Override
    public final void onClick(View v) {
        final Activity act = activity;
        Intent in = act.getIntent();
        File file = new File(in.getData()
                .toString());
        AppUtils.saveImageToGallery(act, image, file, new ResultCallback() {
            @Override
            public final void onResult(
                    final int statusCode, final Object object) {
                // The toast appears for any status code, and the result object is not read.
                AppUtils.showLongToast(act,R.string.pic_saved);
            }
        });
    }
}
