/*
 * Routes a result to one of three screens chosen by kind, casting the stored target to that
 * screen's type. Kind 1 shows a confirmation dialog for the step with the error code. Kind 2 posts
 * the code and raw result to the UI thread. Any other kind posts a location update only for a
 * successful MyLocation result.
 */
package app.telvidex.school;

import callback.ResultCallback;
import app.telvidex.hi.FirstTimeNewUsrActivity;
import com.ezroid.chatroulette.structs.MyLocation;

// Handles a result in the way selected by kind.
public final class LocationResultCallback2 implements WhoLikeMeActivity.LikeMeFragment.LikeAdapter.AdapterClickListener, ResultCallback {

    /**
     * kind must match target's type; a mismatch makes the cast in onResult throw
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    /**
     * The constructor takes target first and kind second.
     */
    public LocationResultCallback2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int errorCode, Object result) {
        Object target = this.target;
        switch (this.kind) {
            case 1:
                FirstTimeNewUsrActivity.showConfirmDialogForStep((FirstTimeNewUsrActivity) target, errorCode);
                return;
            case 2: {
                MainActivityInstant activity = (MainActivityInstant) target;
                int i = MainActivityInstant.DEFAULT_POSITION;
                activity.getClass();
                // The code and result reach MainDispatchRunnable unchecked, with 1 as its extra
                // argument.
                activity.runOnUiThread(new MainDispatchRunnable(activity, errorCode, 1, result));
                return;
            }
            default: {
                TouristMainActivity activity2 = (TouristMainActivity) target;
                activity2.getClass();
                // Failures and results that are not MyLocation are dropped without any notice.
                if (errorCode == 0 && (result instanceof MyLocation)) {
                    activity2.runOnUiThread(new DispatchRunnable(4, activity2, result));
                }
                return;
            }
        }
    }
}
