/*
 * Holds one deferred call of two kinds. The OthersProfileActivityInstant constructor queues a
 * profile result handler, and the UnlinkDialogFragment constructor queues an item confirmation.
 * run dispatches on mode and casts target back to the matching type.
 */
package app.chat;

import android.app.Activity;

import app.telvidex.school.OthersProfileActivityInstant;
import app.message.MatchFragment;

public final class MultiTaskRunnable implements Runnable {
	private final Object target;
	private final Object extra;
	private final int intArg;
	private final String stringArg;
	private final int mode;

	public MultiTaskRunnable(int intArg, OthersProfileActivityInstant target, Object extra, String stringArg) {
		super();
		this.mode = 0;
		this.target = target;
		this.intArg = intArg;
		this.extra = extra;
		this.stringArg = stringArg;
	}

	/**
	 * Argument order differs between the constructors: intArg comes first for the profile use and
	 * third here.
	 */
	public MultiTaskRunnable(MatchFragment.UnlinkDialogFragment target, Activity extra, int intArg, String stringArg) {
		super();
		this.mode = 1;
		this.target = target;
		this.extra = extra;
		this.intArg = intArg;
		this.stringArg = stringArg;
	}

	@Override
	public final void run() {
		switch(mode) {
		case 0:
			OthersProfileActivityInstant.handleProfileResult(intArg, (OthersProfileActivityInstant) target, extra, stringArg);
			break;
		case 1:
			MatchFragment.UnlinkDialogFragment.onItemConfirmed((MatchFragment.UnlinkDialogFragment)target, intArg, stringArg);
			break;
		}
		
	}
}
