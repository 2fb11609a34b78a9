/*
 * Runs runtime permission requests for one activity and reports each outcome to a Callback as an
 * int: 0 all granted, 1 denied but the system may still ask again, 2 no answer or dialog
 * cancelled, 3 sent to app settings, 4 back from settings. A callback is stored by request code
 * from the request until completeRequest removes it. The activity's permission results must
 * therefore reach onPermissionsResult, and its settings results onSettingsResult, under the same
 * code.
 */
package app.billing;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import app.telvidex.school.R;
import popup.AlertBuilder;

import java.util.ArrayList;

public final class PermissionHelper {

    /**
     * ask for storage permission only
     */
    public final void requestStoragePermission(Callback callback) {
        // Uses request code 104 and turns on the rationale dialog, so a storage permission that
        // was refused before is explained before the system prompt appears.
        requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                104, callback, true);
    }

    /**
     * does not set rationale
     */
    public final void requestPermission(String permission, int requestCode, Callback callback) {
        // With hasNote false, the system prompt is shown directly even when a rationale would
        // apply.
        requestPermissions(new String[]{permission}, requestCode, callback, false);
    }

    private final Activity activity;

    public PermissionHelper(Activity a) {
        activity = a;
    }

    static Activity getActivity(PermissionHelper helper) {
        return helper.activity;
    }

    static void setPendingCode(PermissionHelper helper, int code) {
        helper.pendingCode = code;
    }

    static void dispatchResult(PermissionHelper helper, int code, int result) {
        helper.completeRequest(code, result);
    }

    /**
     * Holds the request code that is waiting for the return from app settings. -1 means none, and
     * onSettingsResult accepts only positive codes.
     */
    private int pendingCode = -1;

    /**
     * Only request code 789 with a pending code counts. The pending code is cleared before
     * completing, so a second settings result returns false. The callback gets result 4.
     */
    public final boolean onSettingsResult(int code) {
        if (code == 789 && pendingCode > 0) {
            final int p = pendingCode;
            pendingCode = -1;
            return completeRequest(p, 4);
        }
        return false;
    }

    public final boolean onPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {

        // Only indices present in both arrays are read. If either array is empty, the request
        // completes with result 2.
        final int count = Math.min(permissions.length, grantResults.length);
        if (count == 0) {
            // did not provide any permission result
            return completeRequest(reqCode, 2);
        }
        int i;

        // gather all denied permissions
        final ArrayList<String> list = new ArrayList<>(permissions.length + 1);
        // For example, permissions [CAMERA, RECORD_AUDIO] with grants [GRANTED, DENIED] leave the
        // list as [RECORD_AUDIO].
        for (i = 0; i < count; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            list.add(permissions[i]);
        }
        if (list.size() > 0) {
            Callback callback = callbacks.get(reqCode);
            // With no callback stored for this code, it returns false and leaves the result to the
            // caller.
            if (callback == null) {
                return false;
            }
            // a denied permission that needs no rationale can only be granted in the app settings
            final Activity a = activity;
            // The first denied permission that needs no rationale opens the settings dialog and
            // returns at once. The callback stays stored until the dialog's OK or cancel button
            // completes it.
            for (String p : list) {
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(a, p)) {
                    final int code = reqCode;
                    AlertBuilder builder = new AlertBuilder(a, 0);
                    builder.showBanner();
                    builder.showIcon();
                    builder.applyDefaults();
                    builder.setTitle(R.string.notice);
                    builder.setMessage(callback.getDeniedMessage());
                    final androidx.appcompat.app.AlertDialog dialog = builder.show();
                    builder.setPositiveButton(android.R.string.ok, new SettingsClickListener(this, dialog, a, code));
                    builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, dialog, code));
                    return true;
                }
            }
            // Every denied permission can still be asked for again, so the result is 1.
            completeRequest(reqCode, 1);
            return true;
        }
        // Nothing was denied, so the result is 0.
        return completeRequest(reqCode, 0);
    }

    /**
     * Pending callbacks keyed by request code. Putting a code that is already present replaces the
     * earlier callback.
     */
    private final SparseArray<Callback> callbacks = new SparseArray<>(10);

    /**
     * Returns true only when every permission is already granted; the callback then gets 0 at once
     * and nothing is stored. Otherwise it stores the callback and returns false while the answer
     * is pending.
     */
    private boolean requestPermissions(String[] permissions, int reqCode, Callback callback, boolean hasNote) {

        // gather all un-granted permissions
        final ArrayList<String> list = new ArrayList<>(permissions.length + 1);
        final Activity a = activity;
        boolean shouldNote = false;
        for (String p : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(a, p) == PackageManager.PERMISSION_GRANTED) continue;
            list.add(p);
            // The rationale check runs only when hasNote is true. One ungranted permission that
            // needs a rationale is enough to show the explanation dialog for the whole set.
            if (hasNote && androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(a, p)) {
                shouldNote = true;
            }
        }
        if (list.size() > 0) {
            // Stored before asking, so the result path can find the callback by reqCode.
            callbacks.put(reqCode, callback);
            final String[] ps = new String[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                ps[i] = list.get(i);
            }
            // explain the request before asking again
            if (shouldNote) {
                final int code = reqCode;
                final AlertBuilder builder = new AlertBuilder(a, 1);
                builder.showBanner();
                builder.showIcon();
                builder.applyDefaults();
                builder.setTitle(R.string.notice);
                builder.setMessage(callback.getRationale());
                final androidx.appcompat.app.AlertDialog dialog = builder.show();
                // The OK button dismisses the dialog and only then sends the system request with
                // the same code.
                builder.setPositiveButton(android.R.string.ok, new RequestClickListener(dialog, a, ps, code));
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(activity, ps, reqCode);
            }
            return false;
        }

        callback.onResult(0);
        return true;
    }

    /**
     * Removes the callback before calling it, so each stored request completes at most once.
     */
    private boolean completeRequest(int code, int result) {
        final Callback lis = callbacks.get(code);
        if (lis == null) return false;
        callbacks.remove(code);
        lis.onResult(result);
        return true;
    }

    public interface Callback {
        String getRationale();

        String getDeniedMessage();

        void onResult(int result);
    }
}
