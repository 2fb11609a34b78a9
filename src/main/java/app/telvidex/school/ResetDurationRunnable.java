/*
 * Runs on a worker thread started by ShareFriendsItemClickListener and sets the dur column to 0
 * for the MessageProvider row with the given _id.
 */
package app.telvidex.school;

import android.content.ContentValues;

import provider.MessageProvider;

public final class ResetDurationRunnable implements Runnable {
    public final ShareFriendsItemClickListener listener;
    public final long id;

    public ResetDurationRunnable(ShareFriendsItemClickListener shareFriendsItemClickListener, long j) {
        this.listener = shareFriendsItemClickListener;
        this.id = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShareFriendsItemClickListener shareFriendsItemClickListener = this.listener;
        shareFriendsItemClickListener.getClass();
        ContentValues contentValues = new ContentValues();
        contentValues.put("dur", 0);
        // The long id is joined into the where clause with no selection args, so only the row with
        // that _id is updated.
        ShareFriendsActivity.MatchAdapter.getActivity(shareFriendsItemClickListener.adapter).getContentResolver().update(MessageProvider.CONTENT_URI, contentValues, "_id=" + this.id, null);
    }
}
