/*
 * Posts a DeferredActionRunnable to the UI thread, built with this callback, the result code and
 * the stored kind; the data object is dropped.
 */
package app.telvidex.school;

final class EditResultCallback implements callback.ResultCallback {
    final EditActivity activity;
    final int kind;

    EditResultCallback(EditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(int i, Object o) {
        DeferredActionRunnable runnable = new DeferredActionRunnable(this, i, kind, 0);
        activity.runOnUiThread(runnable);
    }
}
