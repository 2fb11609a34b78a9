/*
 * Handles the unlink dialog's result. A result code of 0 deletes the contact and messages stored
 * under dataId, and every code then posts a DeferredActivityTask to the handler.
 */
package app.message;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import callback.ResultCallback;
import app.chat.DeferredActivityTask;
import app.account.ChatDataHelper;

public final class ActionResultHandler implements ResultCallback {
	public final WhoLikeMeFragment.UnlinkDialogFragment fragment;
	public final Activity activity;
	public final String dataId;
	public final Handler handler;
	
	public ActionResultHandler(@NonNull WhoLikeMeFragment.UnlinkDialogFragment fragment, FragmentActivity a, String dataId, Handler handler) {
		this.fragment = fragment;
		activity = a;
		this.dataId = dataId;
		this.handler = handler;
	}
	
	@Override
	public final void onResult(int result, Object data) {
		if (result == 0) {
			// Both deletes run on the thread that calls onResult, before the post, so the posted
			// task runs after they finish.
			ChatDataHelper.deleteContact(activity.getContentResolver(), dataId);
			ChatDataHelper.deleteMessages(activity, dataId);
		}
		// This runs for any result code, not only 0.
		handler.post(new DeferredActivityTask(fragment, activity, result, dataId));
	}
}
