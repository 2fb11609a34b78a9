package app.message;

import android.content.Intent;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * The owner and payload types depend on kind: 0 takes a MatchFragment and a List, and any other
 * kind a MessageAdapter and an Intent.
 */
public final class DeferredTask implements Runnable {
	public final int kind;
	public final Object owner;
	public final Object payload;

	public DeferredTask(int kind, Object owner, Object payload) {
		this.kind = kind;
		this.owner = owner;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		switch (kind) {
		case 0:
			onFailure((MatchFragment) owner, (List) payload);
			return;
		default:
			MessageFragment.MessageAdapter.launchIntent((MessageFragment.MessageAdapter) owner, (Intent) payload);
			return;
		}
	}
	
	@AnyThread
	private static void onFailure(@NonNull MatchFragment self, @NonNull List<?> photos) {
		// An empty list records -2 and a non-empty one -1.
		MatchFragment.setPendingLoadTime(self, photos.isEmpty() ? -2L : -1L);
	}
}
