package app.chat;

import android.content.DialogInterface;

/**
 * Listener with no effect; any dismissal is left to the dialog.
 */
public final class SettingSecondaryClickListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // No action is needed when the button is pressed.
    }
}
