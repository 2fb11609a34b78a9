/*
 * MatchFragment.loadMatches posts it on the UI thread after a sessionless attempt; it resets the
 * pending marker to -1, which loadMatches requires, then retries from matchTime.
 */
package app.message;

public final class MatchRetryTask implements Runnable
{
    public final MatchFragment fragment;
    public final long matchTime;

    public MatchRetryTask(MatchFragment fragment, long matchTime) {
        this.fragment = fragment;
        this.matchTime = matchTime;
    }

    @Override
    public final void run() {
        MatchFragment fragment = this.fragment;
        MatchFragment.setPendingLoadTime(fragment, -1L);
        MatchFragment.scheduleLoad(fragment, this.matchTime);
    }
}
