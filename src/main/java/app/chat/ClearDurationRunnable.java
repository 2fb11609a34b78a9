/*
 * Resets the "dur" column to 0 on every MessageTable row where it is -1, through the activity's
 * content resolver, in one update call made on whatever thread runs this Runnable.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Context;

import app.telvidex.school.MessageActivity;
import app.provider.MessageTable;

public final class ClearDurationRunnable implements Runnable {
    public final MessageActivity activity;
    public ClearDurationRunnable(MessageActivity messageActivity) {
        this.activity = messageActivity;
    }

    @Override
    public final void run() {
        int i = MessageActivity.NO_FLAGS;
        Context applicationContext = this.activity;
        applicationContext.getClass();
        // Reset every row whose duration is -1 to 0
        ContentValues contentValues = new ContentValues();
        contentValues.put("dur", Integer.valueOf(0));
        // The selection has no placeholders, so null selectionArgs is passed; the updated-row
        // count returned by update is dropped.
        applicationContext.getContentResolver().update(MessageTable.CONTENT_URI, contentValues, "dur=-1", (String[]) null);
    }
}
