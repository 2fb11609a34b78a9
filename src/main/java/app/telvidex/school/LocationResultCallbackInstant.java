package app.telvidex.school;

import com.ezroid.chatroulette.structs.MyLocation;

final class LocationResultCallbackInstant implements callback.ResultCallback {
    final FirstTimeLoginActivityInstant activity;

    LocationResultCallbackInstant(FirstTimeLoginActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int i, Object o) {
        // Only code 0 carries a MyLocation. Any other code leaves pendingLoginToken as it was.
        if (i == 0) {
            MyLocation location = (MyLocation) o;
            activity.pendingLoginToken = location.countryCode;
        }
    }
}
