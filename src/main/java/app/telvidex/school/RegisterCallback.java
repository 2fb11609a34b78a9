package app.telvidex.school;

import java.io.File;

import app.account.ResultCallback;

/**
 * The answer to a new user's sign-up login from ProfileUploadCallback: the login's code and, on
 * success, the new user's id. The profile step then goes on, on the UI thread, in UploadTask (the
 * "ii" setting and the photo upload, or the failure toast), which passes the login type, the two
 * login texts and the id on to UriResultDispatcher to be saved.
 */
final class RegisterCallback implements ResultCallback {
    final FirstTimeLoginActivity activity;
    final int interest;
    final File photo;
    final String photoMd5;
    final int type;
    final String name;
    final String phone;

    RegisterCallback(FirstTimeLoginActivity activity, int interest, File photo, String photoMd5, int type, String name,
                     String phone) {
        this.activity = activity;
        this.interest = interest;
        this.photo = photo;
        this.photoMd5 = photoMd5;
        this.type = type;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public final void onResult(int code, String userId) {
        activity.runOnUiThread(new UploadTask(this, code, interest, photo, photoMd5, type, name, phone, userId));
    }
}
