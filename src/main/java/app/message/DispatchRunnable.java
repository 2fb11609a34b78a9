/*
 * Runs one of three UI updates chosen by kind, casting target and payload to suit. Kind 0 records
 * the outcome of a match-page load on a WhoLikeMeFragment, kind 1 hands a Cursor to a
 * MessageFragment.MessageAdapter, and any other kind hands that adapter a Set of super-liked ids.
 */
package app.message;

import android.database.Cursor;

import java.util.List;
import java.util.Set;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                WhoLikeMeFragment fragment = (WhoLikeMeFragment) target;
                List list = (List) payload;
                // loadMatches only starts a request while the state is -1, so a non-empty page
                // reopens paging and an empty page (-2) stops further page requests from binding.
                long state = list.isEmpty() ? -2L : -1L;

                WhoLikeMeFragment.setLoadState(fragment, state);
                return;
            case 1:
                MessageFragment.MessageAdapter adapter = (MessageFragment.MessageAdapter) target;
                Cursor cursor = (Cursor) payload;
                MessageFragment.MessageAdapter.setCursor(adapter, cursor);
                return;
            default:

                MessageFragment.MessageAdapter messageListAdapter = (MessageFragment.MessageAdapter) target;
                Set ids = (Set) payload;
                MessageFragment.MessageAdapter.setSuperLikedIds(messageListAdapter, ids);
        }
    }
}
