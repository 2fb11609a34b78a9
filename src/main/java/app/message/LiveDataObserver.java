package app.message;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every kind hands the value to a MessageAdapter, so the owner must be one.
 */
public final class LiveDataObserver implements Observer {
	public final int kind;
	public final RecyclerView.Adapter owner;
	
	public LiveDataObserver(int kind, RecyclerView.Adapter owner) {
		this.kind = kind;
		this.owner = owner;
	}
	
	
	@Override
	public final void onChanged(Object t) {
		switch (kind) {
		case 0:
			((MessageFragment.MessageAdapter) owner).updateBadges((LongSparseArray<Integer>) t);
			break;
		default:
			((MessageFragment.MessageAdapter) owner).updateBadges((LongSparseArray<Integer>) t);
			break;
		}
	}
	
}
