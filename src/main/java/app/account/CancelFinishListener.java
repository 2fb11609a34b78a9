/*
 * Closes the verification photo info activity when its dialog is cancelled, so cancelling the
 * dialog also leaves the screen.
 */
package app.account;

import android.content.DialogInterface;

import com.velbetro.sayhi.VerificationPhotoInfoActivity;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
    public final VerificationPhotoInfoActivity activity;

    public CancelFinishListener(VerificationPhotoInfoActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }


}
