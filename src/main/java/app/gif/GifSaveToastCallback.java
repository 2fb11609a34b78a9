package app.gif;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import app.billing.AppUtils;
import app.telvidex.school.R;
import callback.ResultCallback;

/**
 * Holds one screen. As a ResultCallback it reports a GIF save of the GIF viewer fragment; as an
 * ActivityResultCallback it is the photo editor base screen's launcher callback.
 */
public final class GifSaveToastCallback implements ResultCallback, ActivityResultCallback<Boolean> {
    public final Object target;

    public GifSaveToastCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onResult(int code, Object data) {
        Activity activity = ((Fragment) target).getActivity();
        // Nothing is shown once the fragment has left its activity.
        if (activity != null) {
            AppUtils.showShortToast(activity, code == 0 ? R.string.saved : R.string.msg_status_send_failed);
        }
    }

    @Override
    public final void onActivityResult(Boolean result) {
        // The base screen keeps no launcher for this callback, so no result reaches it.
    }
}
