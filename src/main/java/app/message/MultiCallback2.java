package app.message;

import java.util.concurrent.ExecutorService;

import callback.ResultCallback;
import deferred.DeferredSource;
import deferred.ValueProvider;
import dispatch.ExecutorListener;
import registry.ListenerRegistry;
import runtime.Guard;
import scheduler.Scheduler;
import storage.Store;
import tasks.TaskCallbacks;

/**
 * One object serves several callback interfaces. Because first and second are cast per method,
 * their types must match the interface the instance is passed as.
 */
public final class MultiCallback2 implements ResultCallback, Guard.ResultListener, Scheduler.ProgressListener, DeferredSource.SubscriptionListener {
	public final Object first;
	public final Object second;

	public MultiCallback2(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
	
	@Override
	public final Object call() {
		Store.processAll((Store) first, (Iterable) second);
		// Returns null; only the side effect matters.
		return null;
	}
	
	@Override
	public final void subscribe(ValueProvider t) {
		ExecutorService executor = (ExecutorService) first;
		TaskCallbacks.Callback listener = (TaskCallbacks.Callback) second;
		((ListenerRegistry) t.get()).register(new ExecutorListener(executor, listener));
	}
	@Override
	public final void onResult(int which, Object value) {
		MatchFragment.MatchAdapter.deleteLocalMatch((MatchFragment.MatchAdapter) first, (String) second, which);
	}
}
