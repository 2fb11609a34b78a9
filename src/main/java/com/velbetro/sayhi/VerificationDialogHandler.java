/*
 * Adapts the verification info screen to DialogInterface so that a dialog's outcome drives it.
 * cancel finishes the screen. dismiss launches the camera verification activity through the
 * screen's result launcher, which must already be registered.
 */
package com.velbetro.sayhi;

import android.content.DialogInterface;
import android.content.Intent;

final class VerificationDialogHandler implements DialogInterface {

    final VerificationPhotoInfoActivity activity;

    VerificationDialogHandler(VerificationPhotoInfoActivity f) {
        activity = f;
    }

    @Override
    public final void cancel() {
        this.activity.finish();
    }

    @Override
    public final void dismiss() {
        VerificationPhotoInfoActivity f = this.activity;
        Intent intent = new Intent(f, VerificationPhotoActivityNew.class);
        VerificationPhotoInfoActivity.getResultLauncher(f).launch(intent);
    }
}
