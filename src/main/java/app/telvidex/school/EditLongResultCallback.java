/*
 * Receives a result on whatever thread delivers it and posts an EditResultRunnable of kind 0 to
 * the UI thread, carrying the result code with the stored text and timestamp.
 */
package app.telvidex.school;

final class EditLongResultCallback implements callback.ResultCallback {
    final EditActivity activity;
    final String text;
    final long timestamp;

    EditLongResultCallback(EditActivity activity, String text, long timestamp) {
        this.activity = activity;
        this.text = text;
        this.timestamp = timestamp;
    }

    @Override
    public final void onResult(int i, Object o) {
        EditResultRunnable runnable = new EditResultRunnable(this, i, text, timestamp, 0);
        activity.runOnUiThread(runnable);
    }
}
