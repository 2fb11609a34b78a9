package app.chat;

import android.database.Cursor;

import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MessageActivity;

/**
 * Forwards each Cursor to UnreadCountViewModel.onLikesChanged for action 1, or to
 * MessageActivity.updateOtherTabCount (the conversations tab) for any other action. The target
 * must be of the matching type.
 */
public final class CursorObserver2 implements androidx.lifecycle.Observer {
    public final int action;
    public final Object target;

    public CursorObserver2(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (action) {
            case 1:
                MainActivityInstant.UnreadCountViewModel.onLikesChanged((MainActivityInstant.UnreadCountViewModel) target, (Cursor) obj);
                return;
            default:
                MessageActivity.updateOtherTabCount((MessageActivity) target, (Cursor) obj);
                return;
        }
    }
}
