/*
 * Handles the camera permission result by starting a camera app that writes a photo to a shared
 * file URI. That URI is kept in AppUtils.pendingImageUri for the later activity result, which
 * arrives under request code 1231.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.telvidex.school.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

final class CameraPermissionCallback implements PermissionHelper.Callback {

	final Activity activity;

	CameraPermissionCallback(SwipeActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getRationale() {
		return "";
	}

	@Override
	public String getDeniedMessage() {
		return activity.getString(R.string.permission_camera_set_in_settings);
	}

	@Override
	public void onResult(int result) {
		// Only a result of 0 starts the camera; any other result does nothing.
		if(result == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			final Activity a = activity;
			Uri uri = AppUtils.getShareFileUri(a, "image.jpg");
			boolean isSuccess = false;
			// do/while(false) lets a missing URI or an intent with no handler break straight out
			// to the failure handling.
			do {
				if (uri == null || AppUtils.isIntentResolvable(a, intent) == false) {
					break;
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				try {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					a.startActivityForResult(intent, 1231);
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (false);
			// On failure a toast is shown and the pending URI becomes null, which replaces any URI
			// left from an earlier attempt.
			if (!isSuccess) {
				AppUtils.showLongToast(a, R.string.error_feature_not_supported);
				uri = null;
			}
			AppUtils.pendingImageUri = uri;
		}

	}
}
