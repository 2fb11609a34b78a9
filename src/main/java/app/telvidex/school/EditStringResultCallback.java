/*
 * Posts an EditStringRunnable of kind 0 to the UI thread with this callback, the result code and
 * the stored text; the data object is dropped.
 */
package app.telvidex.school;

final class EditStringResultCallback implements callback.ResultCallback {
    final EditActivity activity;
    final String text;

    EditStringResultCallback(EditActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onResult(int i, Object o) {
        EditStringRunnable runnable = new EditStringRunnable(this, i, text, 0);
        activity.runOnUiThread(runnable);
    }
}
