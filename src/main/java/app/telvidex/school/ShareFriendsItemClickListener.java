/*
 * Handles a tap on a match row in the share screen. It reads _id, hino and dur from the adapter's
 * cursor at the row's position. It then builds the pending share for that match and sets it as the
 * current profile. Two threads follow: one resets a negative dur and one saves and reports the
 * shared image. Neither is waited on before the screen moves to the chat and finishes.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.velbetro.sayhi.ChatActivity;

import app.account.AccountManager;
import app.account.ChatManager;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;

final class ShareFriendsItemClickListener implements View.OnClickListener {
    final ShareFriendsActivity.MatchAdapter adapter;
    final ShareFriendsActivity.MatchViewHolder row;

    ShareFriendsItemClickListener(ShareFriendsActivity.MatchAdapter adapter, ShareFriendsActivity.MatchViewHolder row) {
        this.adapter = adapter;
        this.row = row;
    }

    public final void onClick(View view) {
        int f = this.row.getAdapterPosition();
        // Position -1 means the row has no adapter position, so the tap is ignored; a failed
        // moveToPosition is also ignored.
        if (f != -1) {
            ShareFriendsActivity.MatchAdapter adapter2 = this.adapter;
            if (adapter2.cursor.moveToPosition(f)) {
                Cursor cursor = this.adapter.cursor;
                long j = cursor.getLong(cursor.getColumnIndex("_id"));
                Cursor cursor2 = this.adapter.cursor;
                String string = cursor2.getString(cursor2.getColumnIndex("hino"));
                Cursor cursor3 = this.adapter.cursor;
                int i = cursor3.getInt(cursor3.getColumnIndex("dur"));
                ShareFriendsActivity.setPendingShare(ChatManager.buildShare(ShareFriendsActivity.MatchAdapter.getActivity(adapter2), string));
                AccountManager.setCurrentProfile(ShareFriendsActivity.MatchAdapter.getActivity(this.adapter), ShareFriendsActivity.getPendingShare());
                // Only negative durations are reset, and the provider update runs on its own
                // thread rather than the UI thread.
                if (i < 0) {
                    new Thread(new ResetDurationRunnable(this, j)).start();
                }
                // When saveImageFromUri returns null nothing is reported; an exception from
                // reportPhoto is printed and swallowed.
                new Thread(new Runnable() {
                    public final void run() {
                        String s = AppUtils.saveImageFromUri(ShareFriendsActivity.MatchAdapter.getActivity(ShareFriendsItemClickListener.this.adapter), ShareFriendsActivity.getSharedImageUri());
                        if (s != null) {
                            Activity activity = ShareFriendsActivity.MatchAdapter.getActivity(ShareFriendsItemClickListener.this.adapter);
                            try {
                                AccountManager.getInstance(activity).reportPhoto(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                // MainActivity is started before ChatActivity, so the chat is the later launch.
                // The finish call then closes this screen.
                ShareFriendsActivity.MatchAdapter.getActivity(this.adapter).startActivity(new Intent(ShareFriendsActivity.MatchAdapter.getActivity(this.adapter), MainActivity.class));
                Intent intent = new Intent(ShareFriendsActivity.MatchAdapter.getActivity(this.adapter), ChatActivity.class);
                // The hino value is sent to the chat as the app.him.dt extra.
                intent.putExtra("app.him.dt", string);
                ShareFriendsActivity.MatchAdapter.getActivity(this.adapter).startActivity(intent);
                ShareFriendsActivity.MatchAdapter.getActivity(this.adapter).finish();
                // afterStart is called after finish, on the same activity.
                ActivityFinisher.afterStart(ShareFriendsActivity.MatchAdapter.getActivity(this.adapter));
            }
        }
    }
}
