package app.chat;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener keyed by kind. Kind 0: "don't save" in the Instant editor's exit prompt
 * closes the prompt and the editor (target, the editor activity).
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogButtonListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            dialog.dismiss();
            ((Activity) target).finish();
        }
    }
}
