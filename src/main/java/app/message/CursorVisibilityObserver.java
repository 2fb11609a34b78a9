/*
 * Observes cursor LiveData. It shows an empty-state view when there are no rows and hands every
 * cursor, null included, to the MessageAdapter.
 */
package app.message;

import android.database.Cursor;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every kind expects a MessageAdapter. Both branches treat the view the same way.
 */
public final class CursorVisibilityObserver implements Observer {
	public final int kind;
	public final View view;
	public final RecyclerView.Adapter adapter;
	
	public CursorVisibilityObserver(View tempView, RecyclerView.Adapter a, int kind) {
		this.kind = kind;
		view = tempView;
		adapter = a;
	}
	
	
	@Override
	public final void onChanged(Object data) {
		switch (kind) {
		case 0: {
			// The cast throws ClassCastException if the observer was built with any other adapter
			// type.
			MessageFragment.MessageAdapter messageAdapter = (MessageFragment.MessageAdapter) adapter;
			Cursor cursor = (Cursor) data;
			// The view is hidden while the cursor has rows
			if (cursor != null && cursor.getCount() > 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			// The view is toggled before the adapter swaps cursors, so the empty-state view
			// matches the data being bound.
			messageAdapter.updateCursor(cursor);
			break;
		}
		default: {
			MessageFragment.MessageAdapter listAdapter = (MessageFragment.MessageAdapter) adapter;
			Cursor cursor = (Cursor) data;
			// The rule is the same as kind 0. A 3-row cursor gives GONE, while a null or 0-row
			// cursor gives VISIBLE.
			if (cursor != null && cursor.getCount() > 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			listAdapter.updateCursor(cursor);
			break;
		}
		}
	
	}

}
