package app.chat;

import android.content.DialogInterface;

import app.telvidex.school.MainActivity;

/**
 * Loads nearby cards on every dismissal, whether by button, back press or code.
 */
public final class MainDismissListener2 implements DialogInterface.OnDismissListener {
	private final MainActivity activity;

	public MainDismissListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		MainActivity.loadNearbyAfterDialog(activity);
	}
}
