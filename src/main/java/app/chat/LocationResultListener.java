/*
 * Result callback for MainActivity whose mode picks the reaction. Mode 0 handles a fetched
 * location, mode 1 follows the location upload, and other modes react to a result code. In mode 0,
 * a non-empty location starts an upload on the shared executor with a mode 1 listener. The
 * location, or else the last stored one, then goes to the UI thread.
 */
package app.chat;

import android.text.TextUtils;

import app.account.AccountManager;
import app.account.ChatManager;
import callback.ResultCallback;
import app.telvidex.school.MainActivity;
import app.telvidex.school.MultiTaskRunnable;
import app.match.ApiBase;
import app.matchapi.LocationUpdateTask;
import com.ezroid.chatroulette.structs.MyLocation;

public final class LocationResultListener implements ResultCallback {

	private final MainActivity activity;
	private final int mode;

	public LocationResultListener(MainActivity activity, int mode) {
		super();
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onResult(int resultCode, Object data) {
		switch (mode) {
		case 0:
			activity.getClass();

			MyLocation myLocation = null;

			// Data that is not a MyLocation, or is an empty one, leaves myLocation null. The
			// stored last location is then used and no upload runs.
			if (data instanceof MyLocation) {
				myLocation = (MyLocation) data;
				if (myLocation.isEmpty()) {
					myLocation = null;
				} else {
					final LocationResultListener updateListener = new LocationResultListener(activity, 1);
					// The upload starts only when checkReady passes. The same listener handed to
					// the check reports the upload's outcome.
					if (ApiBase.checkReady(activity, updateListener)) {
						AccountManager.executor.execute(new LocationUpdateTask(activity, myLocation, updateListener));
					}
				}
			}

			if (myLocation == null) {
				myLocation = AccountManager.lastLocation;
			}

			final String sharedAcil = ChatManager.getAcil();
			// Only a non-empty acil value is saved to the rxs preferences. apply writes it in the
			// background.
			if (!TextUtils.isEmpty(sharedAcil)) {
				activity.getSharedPreferences("rxs", 0).edit()
						.putString("acil", sharedAcil).apply();
			}
			activity.runOnUiThread(new MultiTaskRunnable(
					4, activity, myLocation));
			break;
		case 1:
			activity.runOnUiThread(new EmptyTask());
			break;
		default:
			activity.getClass();
			// Only resultCode 0 schedules the follow-up action. Any other code is ignored.
			if (resultCode == 0) {
				activity.runOnUiThread(new ActionRunnable(activity, 1));
			}
			break;
		}

	}

}
