package action;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener keyed by kind. Kind 1 closes the screen behind the dialog (target, an
 * Activity).
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            ((Activity) target).finish();
        }
    }
}
