/*
 * Closes the dialog and finishes the chat screen with result code 912 when the button is clicked.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velbetro.sayhi.ChatActivity;

public final class DismissFinishListener implements android.view.View.OnClickListener {
    public final Dialog dialog;
    public final ChatActivity chat;

    public DismissFinishListener(ChatActivity chat,
                                 androidx.appcompat.app.AlertDialog dialog) {
        this.chat = chat;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String[] unused = ChatActivity.PROJECTION;
        Activity act = this.chat;
        act.getClass();
        this.dialog.dismiss();
        // Set before finish() so the calling activity receives 912 as the result.
        act.setResult(912);
        act.finish();
    }
}
