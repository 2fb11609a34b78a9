/*
 * Runs synchronously on the caller's thread and returns a HashSet of "hino" strings. A null or
 * closed cursor yields an empty set, and equal ids collapse into one entry.
 */
package app.message;

import android.database.Cursor;

import functions.OneArgFunction;
import app.chat.model.UserEvent;

import java.util.HashSet;

/**
 * Collects from a cursor the ids of the rows whose payload passes {@link UserEvent#isSilentOp}.
 *
 */
public final class CursorToSetMapper implements OneArgFunction {
	public final int kind;

	public CursorToSetMapper(int kind) {
		this.kind = kind;
	}
	
	
	@Override
	public final Object invoke(Object arg0) {
		final Cursor cursor = (Cursor) arg0;
		// The set is created in every branch and returned even after a failure, so callers never
		// receive null.
		final HashSet<String>ids;
		
		switch (kind) {
		case 0:
			ids = new HashSet<String>();
			if (cursor != null) {
				try {
					if (!cursor.isClosed()) {
						// The scan starts at the first row whatever the cursor's current position.
						// For example, rows (a, silent), (b, not), (a, silent) give {a}.
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							final String payload = cursor.getString(cursor.getColumnIndex("pl"));
							if (UserEvent.isSilentOp(payload)) ids.add(cursor.getString(cursor.getColumnIndex("hino")));
							cursor.moveToNext();
						}
					}
				} 
				catch (Exception e) {
					// An exception stops the scan but keeps the ids gathered up to that row.
					e.printStackTrace();
				}
			}
			
			break;
		default:
			// This branch is identical to kind 0.
			ids = new HashSet<String>();
			if (cursor != null) {
				try {
					if (!cursor.isClosed()) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							final String payload = cursor.getString(cursor.getColumnIndex("pl"));
							if (UserEvent.isSilentOp(payload)) ids.add(cursor.getString(cursor.getColumnIndex("hino")));
							cursor.moveToNext();
						}
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
		return ids;
	}
}
