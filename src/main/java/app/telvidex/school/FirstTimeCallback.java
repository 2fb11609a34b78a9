/*
 * Callback with two roles. As a list-load callback it passes loaded cards to
 * MainActivity.onCardsLoaded. As a result callback, type 0 belongs to FirstTimeStepClickListener,
 * and every other type forwards to FirstTimeLoginActivity.handleLoginResult.
 */
package app.telvidex.school;

import java.util.List;

import app.data.DataLoader;
import callback.ResultCallback;
import app.telvidex.hi.FirstTimeNewUsrActivity;

public final class FirstTimeCallback implements ResultCallback, DataLoader.LoadCallback {
    public final int type;
    public final Object target;

    public FirstTimeCallback(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // app.data.DataLoader.LoadCallback
    public final void onListLoaded(List list) {
        // Ignores type; target must be a MainActivity here.
        MainActivity.onCardsLoaded((MainActivity) this.target, list);
    }

    @Override // callback.ResultCallback
    public final void onResult(int i, Object obj) {
        int i2 = this.type;
        Object obj2 = this.target;
        switch (i2) {
            case 0:
                FirstTimeStepClickListener firstTimeStepClickListener = (FirstTimeStepClickListener) obj2;
                // Result 0 from the photo-add dialog opens the photo source chooser, with the
                // first-time activity passed as both arguments. Other codes do nothing.
                if (i == 0) {
                    FirstTimeNewUsrActivity firstTimeNewUsrActivity = firstTimeStepClickListener.activity;
                    FirstTimeNewUsrActivity.showPhotoSourceDialog(firstTimeNewUsrActivity, firstTimeNewUsrActivity);

                    return;
                }
                firstTimeStepClickListener.getClass();
                return;
            default:
                FirstTimeLoginActivity.handleLoginResult((FirstTimeLoginActivity) obj2, i, obj);
                return;
        }
    }
}
