/*
 * Writes 0 into the "dur" column of one MatchTable row, using the activity reached through the
 * listener's adapter.
 */
package app.message;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import provider.MatchTable;

public final class DurationUpdater2 implements Runnable {

	public final ItemClickListener owner;
	public final long rowId;

	public DurationUpdater2(@NonNull ItemClickListener listener, long rowId) {
		owner = listener;
		this.rowId = rowId;
	}

	@Override
	public final void run() {
		ContentValues values = new ContentValues();
		values.put("dur", Integer.valueOf(0));
		// The row is matched by _id equal to rowId. If no row matches, nothing changes.
		MatchFragment.MatchAdapter.getActivity(owner.owner).getContentResolver().update(MatchTable.CONTENT_URI, values, "_id=" + rowId, null);
	}
}
