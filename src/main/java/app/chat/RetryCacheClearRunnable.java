package app.chat;

import app.account.ChatDataHelper;

/**
 * Runnable whose only work is dismissing ChatDataHelper's progress indicator.
 */
public final class RetryCacheClearRunnable implements Runnable {

	@Override
	public final void run() {
		ChatDataHelper.dismissProgress();
	}
}
