/*
 * Handles the match list's unlink result. Code 0 deletes the contact and messages under dataId,
 * and any code then posts a MultiTaskRunnable to the handler.
 */
package app.message;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import callback.ResultCallback;
import app.chat.MultiTaskRunnable;
import app.account.ChatDataHelper;

public final class FragmentResultHandler implements ResultCallback {
	public final MatchFragment.UnlinkDialogFragment owner;
	public final Activity activity;
	public final String dataId;
	public final Handler handler;
	
	public FragmentResultHandler(@NonNull MatchFragment.UnlinkDialogFragment fragment, FragmentActivity a, String dataId, Handler handler) {
		this.owner = fragment;
		activity = a;
		this.dataId = dataId;
		this.handler = handler;
	}
	
	@Override
	public final void onResult(int result, Object data) {
		if (result == 0) {
			// The deletes finish on the calling thread before the task is posted, so the posted
			// task runs after them.
			ChatDataHelper.deleteContact(activity.getContentResolver(), dataId);
			ChatDataHelper.deleteMessages(activity, dataId);
		}
		handler.post(new MultiTaskRunnable(owner, activity, result, dataId));
	}
}
