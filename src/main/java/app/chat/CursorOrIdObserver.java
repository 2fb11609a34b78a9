/*
 * Forwards each LiveData value to one of two static handlers picked by kind. Kind 0 passes a
 * Cursor with a view-model owner; any other kind passes an Integer with a MessageActivity owner.
 */
package app.chat;

import android.database.Cursor;

import app.telvidex.school.MainActivity;
import app.telvidex.school.MessageActivity;

public final class CursorOrIdObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final Object owner;

    public CursorOrIdObserver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                // This cast fails unless the observed value is a Cursor, so kind 0 must only
                // observe Cursor data.
                MainActivity.UnreadCountViewModel.updateFromRequests((MainActivity.UnreadCountViewModel) this.owner, (Cursor) value);
                return;
            default:
                MessageActivity.updateReadAll((MessageActivity) this.owner, (Integer) value);
                return;
        }
    }
}
