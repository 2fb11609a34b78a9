/*
 * Opens the profile of the user delivered to onResult through ProfileLauncher.startProfile from
 * the stored activity, always passing request code 0.
 */
package app.billing;

import android.app.Activity;

import app.chat.model.ChatUser;
import callback.GenericCallback;

public final class ActivityResultCallback implements GenericCallback
{
	public final Activity activity;
	public final int requestCode;

	public ActivityResultCallback(Activity activity)
	{
		this.activity = activity;
		this.requestCode = 0;
	}

	@Override
	public final void onResult(ChatUser remoteUser)
	{
		ProfileLauncher.startProfile(activity, remoteUser, requestCode);
	}
}
