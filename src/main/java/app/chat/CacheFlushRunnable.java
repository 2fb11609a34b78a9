/*
 * Runnable that dismisses ChatDataHelper's progress indicator when run. mode picks a branch, but
 * both branches do the same thing.
 */
package app.chat;

import app.account.ChatDataHelper;

public final class CacheFlushRunnable implements Runnable {

	private final int mode;

	public CacheFlushRunnable(int mode) {
		this.mode = mode;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			ChatDataHelper.dismissProgress();
			break;
		default:
			ChatDataHelper.dismissProgress();
			break;
		}
	}
}
