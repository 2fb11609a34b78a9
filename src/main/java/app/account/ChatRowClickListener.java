/*
 * Passes clicks on to NotifyHintFragment.handleRowClick.
 */
package app.account;

import android.view.View;

import com.velbetro.sayhi.ChatActivity;

public final class ChatRowClickListener implements View.OnClickListener {

    public final ChatActivity.NotifyHintFragment host;
    public final View view;

    public ChatRowClickListener(ChatActivity.NotifyHintFragment host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The view captured at construction is passed, not the clicked view v.
        ChatActivity.NotifyHintFragment.handleRowClick(host, view);
    }
}
