/*
 * Opens the chat screen for the matched user. The click starts ChatActivity with the other user's
 * id in the "app.him.dt" extra, calls ActivityFinisher.afterStart, and then finishes the match
 * screen.
 */
package app.telvidex.school;

import android.content.Intent;
import android.view.View;

import app.billing.ActivityFinisher;

import com.velbetro.sayhi.ChatActivity;

final class GotMatchChatClickListener implements View.OnClickListener {
    final GotMatchActivity activity;
    GotMatchChatClickListener(GotMatchActivity a){
        activity = a;
    }

    @Override
    public void onClick(View view) {
        GotMatchActivity a = activity;
        Intent intent = new Intent(a, ChatActivity.class);
        intent.putExtra( "app.him.dt",
                GotMatchActivity.getOtherUserId(a));
        a.startActivity(intent);
        ActivityFinisher.afterStart(a);
        a.finish();
    }
}
