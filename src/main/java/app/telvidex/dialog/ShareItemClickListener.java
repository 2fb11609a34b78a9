/*
 * Item-click listener for a regular user's message menu. It passes the tapped row, with the stored
 * dialog, user, activity and permission helper, to MessageDialog.handleAction, which picks the
 * action by position.
 */
package app.telvidex.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.chat.model.ChatUser;

import app.billing.PermissionHelper;

public final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageDialog dialog;
    public final ChatUser item;
    public final Activity activity;
    public final PermissionHelper helper;

    public ShareItemClickListener(MessageDialog arg1, ChatUser arg2, Activity arg3, PermissionHelper helper) {
        this.dialog = arg1;
        this.item = arg2;
        this.activity = arg3;
        this.helper = helper;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MessageDialog.handleAction(this.dialog, this.item, this.activity, this.helper, position);
    }
}
