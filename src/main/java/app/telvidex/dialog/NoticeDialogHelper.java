/*
 * Shows a notice alert with banner, icon, message and title. OK goes to ActionClickListener, and
 * Cancel goes through ClickHandler, which reports code 195 to the callback before cancelling.
 */
package app.telvidex.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.telvidex.school.MainActivityResultCallback;
import app.telvidex.school.R;

import popup.AlertBuilder;

public final class NoticeDialogHelper {
    public static void showNotice(Activity activity, String message, MainActivityResultCallback callback) {
        AlertBuilder builder = new AlertBuilder(activity, 0);
        builder.showBanner();
        builder.showIcon();
        builder.setMessage(message);
        builder.alignContent();
        builder.setTitle(R.string.notice);
        // The buttons are attached after show() because their listeners need the dialog it
        // returns.
        AlertDialog dialog = builder.show();
        builder.setPositiveButton(R.string.ok, new ActionClickListener(0, callback, dialog));
        builder.setNegativeButton(android.R.string.cancel, new ClickHandler(callback, dialog, 0));
    }
}
