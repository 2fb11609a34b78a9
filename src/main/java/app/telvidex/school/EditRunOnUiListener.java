/*
 * Forwards a callback result to the activity's UI thread, packing the response code and the stored
 * int into a DeferredActionRunnable tagged 1.
 */
package app.telvidex.school;

import callback.ResultCallback;

final class EditRunOnUiListener implements ResultCallback{
    final EditActivityInstant activity;
    final int int1;
    EditRunOnUiListener(EditActivityInstant a, int i){
        activity = a;
        int1 = i;
    }

    @Override
    public void onResult(int responseCode, Object object) {
        activity.runOnUiThread(new DeferredActionRunnable(this, responseCode, int1, 1));
    }
}
