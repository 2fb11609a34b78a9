/*
 * Runs GreetingCacheLegacy.fetchHellos with the stored callback on whatever thread executes it;
 * GreetingCacheLegacy queues it on the shared executor.
 */
package app.billing;

import app.telvidex.school.IntroPurchaseCallback;

import callback.ResultCallback;

public final class GreetingFetchTask implements Runnable {
	
	public final ResultCallback callback;
	
	public GreetingFetchTask(IntroPurchaseCallback cb) {
		callback = cb;
	}

	@Override
	public void run() {
		GreetingCacheLegacy.fetchHellos(callback);
	}

}
