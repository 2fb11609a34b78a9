/*
 * Resets a match row's "dur" to 0 off the UI thread; MatchItemClickListener starts it on a new
 * Thread when the clicked row's dur is negative.
 */
package app.message;

import android.content.ContentValues;

import provider.UriConstants;

public final class DurationUpdater implements Runnable
{
    public final long matchTime;
    public final MatchItemClickListener owner;

    public DurationUpdater(MatchItemClickListener owner, long matchTime) {
        this.owner = owner;
        this.matchTime = matchTime;
    }

    @Override
    public final void run() {
        MatchItemClickListener owner = this.owner;
        owner.getClass();
        ContentValues values = new ContentValues();
        values.put("dur", 0);
        // matchTime carries the clicked row's _id, so the selection matches only rows with that
        // _id.
        WhoLikeMeFragment.MatchAdapter.activityOf(owner.adapter).getContentResolver().update(
                UriConstants.MATCH_URI,
                values,
                "_id=" + this.matchTime,
                null);
    }
}
