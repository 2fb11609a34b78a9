/*
 * Runs after an abuse report completes. Result code 0 shows a confirmation toast and starts
 * unmatching the reported user behind a progress indicator. Any other code shows a send-failed
 * toast.
 */
package app.chat;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.chat.model.UserEntry;
import app.telvidex.school.OthersProfileActivity;
import app.telvidex.school.R;
import app.matchapi.UnlinkRequest;

public final class ReportAbuseRunnable implements Runnable {

	private final OthersProfileActivity activity;
	private final int resultCode;
	private final UserEntry profileHolder;

	public ReportAbuseRunnable(OthersProfileActivity activity, int resultCode, UserEntry profileHolder) {
		this.activity = activity;
		this.resultCode = resultCode;
		this.profileHolder = profileHolder;
	}

	@Override
	public final void run() {
		final int i = OthersProfileActivity.DEFAULT_VALUE;

		final OthersProfileActivity a = activity;

		if (resultCode == 0) {
			AppUtils.showShortToast(a, R.string.abuse_submitted);
			final String pda = profileHolder.getUser().userId;
			ChatDataHelper.showProgress(a, R.string.unmatch);
			// The unlink request is keyed by the profile's user id, read just above.
			UnlinkRequest.requestUnlink(a, pda,
					new ListResultCallback(a, pda, 1));
		} else {
			AppUtils.showShortToast(a, R.string.send_failed);
		}
	}
}
