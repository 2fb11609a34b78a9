/*
 * Click listener that dismisses the held dialog; mode 0 and every other mode take the same action,
 * so the mode value never changes the result.
 */
package profile.ui;

import android.app.Dialog;
import android.view.View;


public final class ModeDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int mode;

    public ModeDismissListener(Dialog deleteDialog, int mode) {
        this.mode = mode;
        this.dialog = deleteDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                dialog.dismiss();
            }

            default -> {
                dialog.dismiss();
            }
        }
    }
}
