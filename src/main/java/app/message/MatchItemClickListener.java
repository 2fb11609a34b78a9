/*
 * Handles a tap on a row of WhoLikeMeFragment's list by reading that row from the adapter's cursor
 * at the holder's current position. In selection mode the tap toggles the row's hino in the
 * adapter's selected collection and redraws every row; otherwise it clears a negative dur through
 * DurationUpdater on a new thread and opens OthersProfileActivityInstant for that hino.
 */
package app.message;

import android.content.Intent;
import android.view.View;

import app.billing.ActivityFinisher;
import app.telvidex.school.OthersProfileActivityInstant;

final class MatchItemClickListener implements View.OnClickListener {
    final WhoLikeMeFragment.MatchViewHolder holder;
    final WhoLikeMeFragment.MatchAdapter adapter;

    MatchItemClickListener(WhoLikeMeFragment.MatchAdapter adapter, WhoLikeMeFragment.MatchViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Get the current adapter position of this view holder.
        int pos = holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, reported while the holder is not bound to a current
        // item, for example during removal.
        if (pos == -1) return;
        WhoLikeMeFragment.MatchAdapter adp = this.adapter;
        // A position past the cursor's end also ends the click silently.
        if (!adp.cursor.moveToPosition(pos)) return;
        // Read data from cursor
        long rowId = adp.cursor.getLong(adp.cursor.getColumnIndex("_id"));
        String contactId = adp.cursor.getString(adp.cursor.getColumnIndex("hino"));
        int silent = adp.cursor.getInt(adp.cursor.getColumnIndex("dur"));

        if (WhoLikeMeFragment.MatchAdapter.selectionModeOf(adp)) {
            // selection mode: toggle selection
            if (WhoLikeMeFragment.MatchAdapter.selectedIdsOf(adp).contains(contactId)) {
                WhoLikeMeFragment.MatchAdapter.selectedIdsOf(adp).remove(contactId);
            } else {
                WhoLikeMeFragment.MatchAdapter.selectedIdsOf(adp).add(contactId);
            }
            adp.notifyDataSetChanged();

        } else {
            // normal mode: open profile
            if (silent < 0)
                new Thread(new DurationUpdater(this, rowId)).start();

            // The profile opens without waiting for DurationUpdater; the two run concurrently.
            Intent intent = new Intent(WhoLikeMeFragment.MatchAdapter.activityOf(adp), OthersProfileActivityInstant.class);
            intent.putExtra("app.him.dt", contactId);
            WhoLikeMeFragment.MatchAdapter.activityOf(adp).startActivity(intent);
            ActivityFinisher.afterStart(WhoLikeMeFragment.MatchAdapter.activityOf(adp));
        }
    }
}
