/*
 * Sends a user tracking request for a phone number and saves that number as the registration id
 * only when the request returns 0.
 */
package app.account;

import android.content.Context;

import app.billing.RegistrationPrefs;

import app.match.UserTrackingRequest;

public final class CheckAndSaveTask implements Runnable {
    public final String phone;
    public final Context context;

    public CheckAndSaveTask(Context ctx, String number) {
        phone = number;
        context = ctx;
    }

    @Override
    public void run() {
        if (new UserTrackingRequest(context, phone).execute() == 0) {
            RegistrationPrefs.saveRegistrationId(context, phone);
        }
    }

}
