/*
 * Click listener that dismisses its dialog and then finishes the verification-photo activity, so
 * one tap both closes the prompt and leaves the screen.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

final class DismissFinishClickListener implements  View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    DismissFinishClickListener(@NonNull AlertDialog dialog, VerificationPhotoActivityNew activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
