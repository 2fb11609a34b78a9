/*
 * Forwards the user delivered to onResult to ProfileLauncher.startProfile, opening the profile
 * from the stored activity with the request code given at construction.
 */
package app.billing;

import android.app.Activity;

import app.chat.model.ChatUser;
import callback.GenericCallback;

public final class ActivityCallback implements GenericCallback
{
	public final Activity activity;
	public final int requestCode;

	/**
	 * This passes the caller's request code through to ProfileLauncher.startProfile, unlike
	 * ActivityResultCallback.
	 */
	public ActivityCallback(Activity activity, int requestCode)
	{
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public final void onResult(ChatUser remoteUser)
	{
		// The result is passed straight through, with no check of remoteUser here.
		ProfileLauncher.startProfile(activity, remoteUser, requestCode);
	}
}
