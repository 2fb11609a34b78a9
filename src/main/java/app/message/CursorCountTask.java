/*
 * Counts cursor rows per "title" value on a background thread and posts the counts into the given
 * LiveData. It expects a cursor with at least one row that CursorLiveDataMapper has already
 * checked, since it starts reading at the first row.
 */
package app.message;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.MutableLiveData;

public final class CursorCountTask implements Runnable {
	public final int kind;
	public final Cursor cursor;
	public final MutableLiveData<LongSparseArray<Integer>>result;

	public CursorCountTask(Cursor cursor, MutableLiveData<LongSparseArray<Integer>> result, int kind) {
		this.kind = kind;
		this.cursor = cursor;
		this.result = result;
	}
	
	@Override
	public final void run() {
		switch (kind) {
		case 0:
			try {
				final LongSparseArray<Integer> badges = new LongSparseArray<Integer>();
				// The loop reads from the first row to the last. For example, titles 5, 5 and 7
				// give {5: 2, 7: 1}.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					final long title = cursor.getLong(cursor.getColumnIndex("title"));
					if (badges.containsKey(title)) {
						// containsKey has just held, so get never returns the null default here
						// and the unboxing is safe.
						badges.put(title, 1 + badges.get(title, null));
					}
					else {
						badges.put(title, 1);
					}
					cursor.moveToNext();
				}
				// postValue is used because run executes off the main thread. If an exception is
				// thrown, it is printed and nothing is posted, so observers keep their previous
				// value.
				result.postValue(badges);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			try {
				final LongSparseArray<Integer> badges = new LongSparseArray<Integer>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					final long title = cursor.getLong(cursor.getColumnIndex("title"));
					if (badges.containsKey(title)) {
						badges.put(title, 1 + badges.get(title, null));
					}
					else {
						badges.put(title, 1);
					}
					cursor.moveToNext();
				}
				result.postValue(badges);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}

	}
}
