/*
 * Runnable that hides a view and then dismisses its dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissTask implements Runnable {
    public final View view;
    public final Dialog dialog;

    public DialogDismissTask(Dialog dialog, View view) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        View view = this.view;
        Dialog dialog = this.dialog;

        // Each step has its own try, so an exception while hiding the view is printed and the
        // dialog is still dismissed.
        try {view.setVisibility(View.INVISIBLE);}catch (Exception e){e.printStackTrace();}
        try {dialog.dismiss();}catch (Exception e){e.printStackTrace();}
    }
}
