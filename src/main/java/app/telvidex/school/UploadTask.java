/*
 * Continues registration once a step reports status. Status 0 submits ii set to count as a profile
 * update, then uploads the file with path on AccountManager.executor if ApiBase.checkReady allows
 * it. The upload result goes through a ListResultCallback to a UriResultDispatcher that carries
 * code, name, origin and photo. Any nonzero status dismisses the progress dialog and shows a
 * send-failed toast.
 */
package app.telvidex.school;

import java.io.File;
import java.util.HashMap;

import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.chat.ListResultCallback;
import app.match.ApiBase;
import app.matchapi.PhotoUploadTask;
import app.matchapi.ProfileUpdateRequest;

public final class UploadTask implements Runnable {
    public final RegisterCallback task;
    public final int status;
    public final int count;
    public final File file;
    public final String path;
    public final int code;
    public final String name;
    public final String origin;
    public final String photo;

    public UploadTask(RegisterCallback task, int status, int count, File file, String path, int code, String name, String origin, String photo) {
        this.task = task;
        this.status = status;
        this.count = count;
        this.file = file;
        this.path = path;
        this.code = code;
        this.name = name;
        this.origin = origin;
        this.photo = photo;
    }

    @Override
    public final void run() {
        final RegisterCallback task = this.task;
        final FirstTimeLoginActivity activity = task.activity;
        if (status == 0) {
            final HashMap<String, String> params = new HashMap<>();
            // count is sent as decimal text, so 3 becomes "3".
            params.put("ii", String.valueOf(count));
            ProfileUpdateRequest.submitProfileUpdate(activity, params, new androidx.activity.y_2());
            final String photo = this.photo;
            final String origin = this.origin;
            final String name = this.name;
            // The dispatcher keeps the task plus code, name, origin and photo so they are at hand
            // when the upload result arrives.
            final UriResultDispatcher errand = new UriResultDispatcher(task, code, name, origin, photo);
            final int j = FirstTimeLoginActivity.DEFAULT_VALUE;
            ListResultCallback callback = new ListResultCallback(activity, errand, 0);
            // The upload is started only when checkReady returns true. The same callback is handed
            // to checkReady, and nothing more happens here when it returns false.
            if (ApiBase.checkReady(activity,callback)) {
                AccountManager.executor.execute( new PhotoUploadTask(activity, callback, file, path));
            }

        } else {
            // On failure the progress dialog is closed before the toast, so the user is not left
            // waiting on it.
            ChatDataHelper.dismissProgress();
            AppUtils.showLongToast(activity, R.string.msg_status_send_failed);
        }
    }
}
