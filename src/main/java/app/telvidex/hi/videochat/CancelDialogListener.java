/*
 * Dialog button handler that cancels the dialog and then ends the call through the chat activity,
 * whichever button was pressed.
 */
package app.telvidex.hi.videochat;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final MoxiChatActivity activity;

    CancelDialogListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        MoxiChatActivity.endCall(activity);
    }
}
