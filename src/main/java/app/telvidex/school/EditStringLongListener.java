/*
 * Forwards a callback result to the activity's UI thread as an EditResultRunnable that carries the
 * result code, the stored string and long, and tag 1.
 */
package app.telvidex.school;

import callback.ResultCallback;

final class EditStringLongListener implements ResultCallback {
    final EditActivityInstant activity;
    final String string;
    final long long1;
    EditStringLongListener(EditActivityInstant a, String s, long l){
        activity = a;
        string = s;
        long1 = l;
    }

    @Override
    public void onResult(int i, Object object) {
        activity.runOnUiThread(new EditResultRunnable(this, i, string, long1, 1));
    }
}
