package app.message;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

/**
 * Every kind passes the set to a MessageAdapter, so the owner must be one.
 */
public final class SetObserver implements Observer {
	public final int kind;
	public final RecyclerView.Adapter owner;
	
	public SetObserver(int kind, RecyclerView.Adapter owner) {
		this.kind = kind;
		this.owner = owner;
	}
	
	
	@Override
	public final void onChanged(Object t) {
		switch (kind) {
		case 0:
			((MessageFragment.MessageAdapter) owner).updateSuperLikedIds((HashSet) t);
			break;
		default:
			((MessageFragment.MessageAdapter) owner).updateSuperLikedIds((HashSet) t);
			break;
		}
	}
	
}
