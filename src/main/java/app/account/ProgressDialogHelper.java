/*
 * Keeps at most one blocking "please wait" ProgressDialog in a static field. show closes any
 * current dialog and opens a new one on the given activity; dismiss closes it and clears the
 * reference. Exceptions in either step are caught and do not reach the caller.
 */
package app.account;

import android.app.Activity;
import android.app.ProgressDialog;

import app.telvidex.school.R;

public final class ProgressDialogHelper {

    protected static ProgressDialog dialog;

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Activity ac) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
        }
        try {
            dialog = ProgressDialog.show(ac, ac.getString(R.string.please_wait), ac.getString(R.string.please_wait));
            // The back key and taps outside cannot close it; only dismiss does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
