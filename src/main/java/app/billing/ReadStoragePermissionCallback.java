/*
 * Forwards a granted read-storage result (code 0) to a ResultCallback as onResult(0, null).
 * Denials and a null callback produce no call, and the denied message comes from the
 * explain_permission_read_storage string.
 */
package app.billing;

import android.content.Context;

import app.telvidex.school.R;

import callback.ResultCallback;

final class ReadStoragePermissionCallback implements PermissionHelper.Callback {
	final Context context;
	final ResultCallback callback;
	
	ReadStoragePermissionCallback(Context c, ResultCallback cb) {
		callback = cb;
		context = c;
	}

	@Override
	public String getRationale() {
		return "";
	}

	@Override
	public String getDeniedMessage() {
		return context.getString(R.string.explain_permission_read_storage);
	}

	@Override
	public void onResult(int result) {
		if (result == 0 && callback != null) {
			callback.onResult(0, null);
		}

	}

}
