/*
 * Handles a tap on a match row. It reads the row's _id, "hino" and "dur" from the adapter's
 * cursor, then either toggles that row's selection or opens OthersProfileActivity for it.
 */
package app.message;

import android.content.Intent;
import android.provider.BaseColumns;
import android.view.View;

import androidx.annotation.NonNull;

import app.telvidex.school.OthersProfileActivity;

import java.util.HashSet;

import app.billing.ActivityFinisher;

final class ItemClickListener implements View.OnClickListener {
	final MatchFragment.MatchAdapter owner;
	final MatchFragment.MatchViewHolder holder;

	ItemClickListener(@NonNull MatchFragment.MatchAdapter matchAdapter, @NonNull MatchFragment.MatchViewHolder holder) {
		owner = matchAdapter;
		this.holder = holder;
	}
	@Override
	public final void onClick(@NonNull View v) {
		final int pos = holder.getAdapterPosition();
		// -1 means the holder has no current adapter position, for example while its item is being
		// removed.
		if (pos == -1) return;

		MatchFragment.MatchAdapter ma = owner;

		// The click is ignored if the cursor holds fewer rows than the position.
		if (!ma.cursor.moveToPosition(pos)) return;

		final long rowId = ma.cursor.getLong(ma.cursor.getColumnIndex(BaseColumns._ID));
		final String hino = ma.cursor.getString(ma.cursor.getColumnIndex("hino"));
		final int dur = ma.cursor.getInt(ma.cursor.getColumnIndex("dur"));

		// In selection mode, a tap only adds or removes "hino" from the selected set and rebinds
		// every row, so no profile opens.
		if (MatchFragment.MatchAdapter.isSelecting(ma)) {
			final HashSet<String> set = MatchFragment.MatchAdapter.getSelectedSet(ma);
			if (set.contains(hino)) {
				set.remove(hino);
			}
			else {
				set.add(hino);
			}
			ma.notifyDataSetChanged();
			return;
		}
		
		// A negative duration is reset to 0 in the background
		if (dur < 0) {
			// The reset runs on a new thread so the content-resolver update stays off the UI
			// thread, and the profile opens without waiting for it.
			new Thread(new DurationUpdater2(this, rowId)).start();
		}
		
		final Intent intent = new Intent(MatchFragment.MatchAdapter.getActivity(ma), OthersProfileActivity.class);
		intent.putExtra("app.him.dt", hino);
		MatchFragment.MatchAdapter.getActivity(ma).startActivity(intent);
		
		// This is called after startActivity, with the same activity.
		ActivityFinisher.afterStart(MatchFragment.MatchAdapter.getActivity(ma));
	}
}
