package app.telvidex.school;

/**
 * Posted to the UI thread by ShareFriendsActivity.MatchAdapter.swapCursor after the cursor was
 * replaced: redraws the match list from the new cursor. The kind is the value the caller passes
 * (6); it is kept but selects nothing else.
 */
final class SwitchTaskRunnable implements Runnable {
    final ShareFriendsActivity.MatchAdapter adapter;
    final int kind;

    SwitchTaskRunnable(ShareFriendsActivity.MatchAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
