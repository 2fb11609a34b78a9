package app.chat;

import android.database.Cursor;

import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MessageActivityInstant;

/**
 * Forwards each Cursor to onMessagesChanged for action 0, or to updateFirstTabCount for any other
 * action. The target must be of the matching type.
 */
public final class CursorObserver implements androidx.lifecycle.Observer {
    public final int action;
    public final Object target;
    public CursorObserver(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.action;
        Object target = this.target;
        switch (i) {
            case 0:
                MainActivityInstant.UnreadCountViewModel.onMessagesChanged((MainActivityInstant.UnreadCountViewModel) target, (Cursor) obj);
                return;
            default:
                MessageActivityInstant.updateFirstTabCount((MessageActivityInstant) target, (Cursor) obj);
                return;
        }
    }
}
