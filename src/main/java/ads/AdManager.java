package ads;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

/**
 * Stand-in for the app's rewarded-ad manager (Tracking.getAdManager()). The ad SDK is not part of
 * this build and no ad is ever loaded: getRewardedAd() stays empty (null), so the main screen never
 * offers an ad and falls through to billing, and showRewarded has no ad to show, so no reward is
 * reported to its callback.
 */
public final class AdManager {
    private final MutableLiveData<AdState> rewardedAd = new MutableLiveData<>();

    /** The loaded rewarded ad, or null while none is loaded (always, here). */
    public LiveData<AdState> getRewardedAd() {
        return rewardedAd;
    }

    /**
     * Shows the loaded ad and reports an earned reward to callback. No ad is ever loaded, so there
     * is nothing to show and no reward to report.
     */
    public void showRewarded(Activity activity, ResultCallback callback) {
    }
}
