/*
 * Each invocation builds a new LiveData for a cursor.
 */
package app.message;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.MutableLiveData;

import app.account.ChatDataHelper;
import functions.OneArgFunction;

/**
 * Maps a cursor to live data holding the number of rows per title, counted in the background.
 *
 */
public final class CursorLiveDataMapper implements OneArgFunction {
	public final int kind;

	public CursorLiveDataMapper(int kind) {
		this.kind = kind;
	}
	
	
	@Override
	public final Object invoke(Object arg0) {
		final Cursor cursor = (Cursor) arg0;
		
		switch (kind) {
		case 0:
			final MutableLiveData<LongSparseArray<Integer>> result = new MutableLiveData<LongSparseArray<Integer>>();
			// A null, closed or empty cursor gets an empty array at once through setValue. That
			// call must happen on the main thread.
			if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
				result.setValue(new LongSparseArray<Integer>(0));
			}
			else {
				// Otherwise the LiveData stays without a value until CursorCountTask posts the
				// counts from ChatDataHelper.executor.
				ChatDataHelper.executor.execute(new CursorCountTask(cursor, result, 0));
			}
			
			return result;
		default:
			final MutableLiveData<LongSparseArray<Integer>> result2 = new MutableLiveData<LongSparseArray<Integer>>();
			// This branch is identical to kind 0, except that it passes kind 1 on to the task.
			if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
				result2.setValue(new LongSparseArray<Integer>(0));
			}
			else {
				ChatDataHelper.executor.execute(new CursorCountTask(cursor, result2, 1));
			}
			
			return result2;
		}
	}
}
