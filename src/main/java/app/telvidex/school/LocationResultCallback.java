package app.telvidex.school;

import com.ezroid.chatroulette.structs.MyLocation;

import callback.ResultCallback;

final class LocationResultCallback implements ResultCallback {
    final FirstTimeLoginActivity activity;

    LocationResultCallback(FirstTimeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int eventId, Object data) {
        // On success, the location's country code is stored in sessionKey, which
        // ProfileUploadCallback later passes to doLogin.
        if (eventId == 0) {
            activity.setSessionKey(((MyLocation) data).countryCode);
        }
    }
}
