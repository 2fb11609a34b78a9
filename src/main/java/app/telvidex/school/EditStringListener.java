/*
 * Forwards a callback result to the activity's UI thread as an EditStringRunnable that carries the
 * result code, the stored string and tag 1.
 */
package app.telvidex.school;

import callback.ResultCallback;

final class EditStringListener implements ResultCallback {

    final EditActivityInstant activity;
    final String string;
    EditStringListener(EditActivityInstant a, String s1){
        activity = a;
        string = s1;
    }

    @Override
    public void onResult(int i, Object object) {
        activity.runOnUiThread(new EditStringRunnable(this, i, string, 1));
    }
}
