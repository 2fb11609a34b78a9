/*
 * Item-click listener for a system user's message menu; it passes the tapped position and the
 * stored user to MessageDialog.handleDelete, which acts only on row 0.
 */
package app.telvidex.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.chat.model.ChatUser;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageDialog dialog;
    public final ChatUser item;

    public DialogItemClickListener(MessageDialog arg1, ChatUser arg2) {
        this.dialog = arg1;
        this.item = arg2;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MessageDialog.handleDelete(this.dialog, this.item, position);
    }
}
