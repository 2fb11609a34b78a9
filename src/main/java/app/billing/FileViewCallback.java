/*
 * Ignores the code and extra it receives. If the file exists, it passes the file, the caption and
 * a MIME type to a MediaSaveTask on the shared executor, together with the forwarded callback.
 */
package app.billing;

import android.app.Activity;

import app.telvidex.school.R;

import callback.ResultCallback;
import app.account.ChatDataHelper;

import java.io.File;

final class FileViewCallback implements ResultCallback {
	final Activity activity;
	final File file;
	final ResultCallback callback;
	
	final boolean isVideo;
	final String caption;
	FileViewCallback(Activity a, ResultCallback forwardTo,
			File f, String c) {
		file = f;
		activity = a;
		isVideo = false;
		caption = c;
		callback = forwardTo;
	}
	
	@Override
	public void onResult(int code, Object extra) {
		// A missing file only shows a toast, and the forwarded callback is not called.
		if (file.exists() == false) {
			AppUtils.showLongToast(activity,
					R.string.click_to_see_first);
			return;
		}

		if (file.exists()) {
			// The only constructor sets isVideo to false, so the type passed on is image/jpeg.
			String mime = isVideo ? "video/mp4"
					: "image/jpeg";
			ChatDataHelper.executor.execute(new MediaSaveTask(
					caption, mime, isVideo, activity,
					file, callback));
		}
	}
}
