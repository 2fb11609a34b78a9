/*
 * Turns the Intent returned by the new-user profile step into a loginWithCredentials call. It
 * reads the extras n, g, ii, ph, o, md5 and b, shows a progress dialog, and builds a
 * RegisterCallback that receives the login answer along with the photo details. A nonzero eventId
 * or a payload that is not an Intent does nothing.
 */
package app.telvidex.school;

import android.content.Intent;
import android.net.Uri;

import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.billing.AppUtils;
import app.billing.RegistrationPrefs;
import callback.ResultCallback;

import java.io.File;

public final class ProfileUploadCallback implements ResultCallback {
    public final String name, phone, hash, link, email, md5;
    public final int type;
    public final FirstTimeLoginActivity activity;

    public ProfileUploadCallback( FirstTimeLoginActivity activity, int t, String p, String n, String l, String e, String h, String m) {
        this.activity = activity;
        type = t;
        phone=p;
        name = n;
        link = l;
        email= e;
        hash = h;
        md5  = m;
    }

    @Override
    public void onResult(final int eventId, final Object data) {
        final int defaultValue = FirstTimeLoginActivity.DEFAULT_VALUE;
        final FirstTimeLoginActivity activity = this.activity;
        // Needs both a zero eventId and an Intent payload. A null data fails the instanceof check
        // and is ignored.
        if (eventId == 0 && data instanceof Intent) {
            final Intent result = (Intent) data;
            final String newName = result.getStringExtra("n");
            // Missing extras take defaults: g becomes 0, ii becomes 2, and b below becomes 0.
            final int g = result.getIntExtra("g", 0);
            final int i = result.getIntExtra("ii", 2);
            // If the ph extra is missing, new File(null) throws NullPointerException. This happens
            // outside the try below, so it reaches the caller and no login is attempted.
            final File f = new File(result.getStringExtra("ph"));
            // Uri.parse also throws on a missing o extra, which likewise ends the method before
            // login.
            Uri.parse(result.getStringExtra("o"));
            final String photoMd5 = result.getStringExtra("md5");
            final long birthday = result.getLongExtra("b", 0);


                // The progress dialog is shown before login starts; nothing in this method
                // dismisses it.
                ChatDataHelper.showProgress(activity, R.string.please_wait);
                ChatManager.getInstance();
                // The device's registration id is read at call time and passed to login.
                final String deviceId = RegistrationPrefs.getRegistrationId(activity);
                // The photo file, its md5 and the "ii" value go to the callback rather than to
                // loginWithCredentials, so they are used only after the login answers.
                final RegisterCallback callback = new RegisterCallback(activity, i, f, photoMd5, type, name, phone);
                final String sessionKey = activity.getSessionKey();
                // The current language code is read here and sent with the login request.
                final String language = AppUtils.getLanguageCode();
                // The name field fills two argument slots, while newName from the result is a
                // separate argument. Exceptions from loginWithCredentials are only printed.
                try {
                    AccountManager.getInstance(activity).loginWithCredentials(type, phone,
                            name, true, callback,
                            deviceId, link,
                            newName, g, sessionKey, email, name, hash,
                            language, md5, birthday);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
