/*
 * Passes the result code to MatchAdapter.deleteLocalMatch, together with the adapter and id string
 * stored at construction.
 */
package app.message;

import java.util.concurrent.ExecutorService;

import callback.ResultCallback;

/**
 * onResult casts first and second to MatchFragment.MatchAdapter and String.
 */
public final class MultiCallback2 implements ResultCallback {
	public final Object first;
	public final Object second;

	public MultiCallback2(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
	
	@Override
	public final void onResult(int which, Object value) {
		// The value argument is ignored, and only which is passed on.
		MatchFragment.MatchAdapter.deleteLocalMatch((MatchFragment.MatchAdapter) first, (String) second, which);
	}
}
