package app.chat;

import android.content.DialogInterface;

/**
 * Listener with no effect; any dismissal comes from the dialog itself.
 */
public final class SettingDialogClickListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // No action is needed when the button is pressed.
    }
}
