/*
 * Turns the result of a registration-details step into a login request. On code 0 with Intent
 * data, it reads the profile extras and shows a progress dialog. It then calls
 * AccountManager2.login with those extras, the credentials given to the constructor, the stored
 * registration id, the activity's pending token and the current language code. A
 * ProfileSaveCallback receives the login outcome.
 */
package app.telvidex.school;

import android.content.Intent;
import android.net.Uri;
import app.account.AccountManager2;
import app.account.ApiClient;
import app.account.ChatDataHelper;
import callback.ResultCallback;
import app.billing.AppUtils;
import app.billing.RegistrationPrefsInstant;

public final class FirstTimeLoginResultCallback implements ResultCallback {
    public final FirstTimeLoginActivityInstant activity;
    public final int type;
    public final String email;
    public final String name;
    public final String token;
    /**
     * extra is fixed to the empty string and is sent as one of the login arguments.
     */
    public final String extra = "";
    public final String pin;
    public final String secret;

    public FirstTimeLoginResultCallback(FirstTimeLoginActivityInstant activity, int type, String email, String name, String token, String pin, String secret) {
        this.activity = activity;
        this.type = type;
        this.email = email;
        this.name = name;
        this.token = token;
        this.pin = pin;
        this.secret = secret;
    }

    @Override
    public final void onResult(int code, Object data) {
        int i = FirstTimeLoginActivityInstant.NO_FLAGS;
        FirstTimeLoginActivityInstant activity = this.activity;
        activity.getClass();
        // A non-zero code, or data that is not an Intent, returns before any progress dialog or
        // login.
        if (code != 0 || !(data instanceof Intent)) return;

        Intent intent = (Intent) data;
        // Missing extras fall back to null for strings, 0 for gender and location id, and 2 for
        // interest.
        String country = intent.getStringExtra("n");
        int gender = intent.getIntExtra("g", 0);
        int interest = intent.getIntExtra("ii", 2);
        Uri.parse(intent.getStringExtra("o"));
        String pwdHash = intent.getStringExtra("md5");
        long locId = intent.getLongExtra("b", 0L);

        ChatDataHelper.showProgress(activity, R.string.please_wait);

        ApiClient apiClient = ApiClient.getInstance();
        String regId = RegistrationPrefsInstant.getRegistrationId(activity);
        int type = this.type;
        String name = this.name;
        String email = this.email;
        // interest and the password hash go only to this listener; they are not among the login
        // arguments.
        ProfileSaveCallback loginListener = new ProfileSaveCallback(activity, interest, pwdHash, type, name, email);
        String pendingToken = activity.pendingLoginToken;
        String locale = AppUtils.getLanguageCode();
        String token = this.token;
        String extra = this.extra;
        String pin = this.pin;
        String secret = this.secret;
        apiClient.getClass();
        try {
            AccountManager2 manager = AccountManager2.getInstance(activity);
            // name fills both the third and the twelfth argument slots; exceptions from
            // getInstance or login are printed and not rethrown.
            manager.login(type, email, name, true, loginListener, regId, token, country, gender, pendingToken, extra, name, pin, locale, secret, locId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
