/*
 * Click listener that closes the reply-needed dialog it was given; attach it to the dialog's own
 * buttons or views.
 */
package app.account;

import android.view.View;

import com.velbetro.sayhi.ChatActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final ChatActivity.ReplyNeededDialog dialog;

    public DismissClickListener(ChatActivity.ReplyNeededDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
