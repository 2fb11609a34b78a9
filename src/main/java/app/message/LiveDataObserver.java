package app.message;

import androidx.collection.f_2;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 0 hands the value to a MessageAdapter and any other kind to a MessageListAdapter. The owner
 * must be of the matching type.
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
			((MessageFragment.MessageAdapter) owner).updateBadges((f_2<Integer>) t);
			break;
		default:
			((MessageListFragment.MessageListAdapter) owner).postBadgeIds((f_2<Integer>) t);
			break;
		}
	}
	
}
