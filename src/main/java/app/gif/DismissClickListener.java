/*
 * Click listener that dismisses the AlertDialog it was built with, whichever view was clicked.
 */
package app.gif;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener{
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
