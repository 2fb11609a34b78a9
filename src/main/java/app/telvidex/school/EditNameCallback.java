/*
 * Result callback for a school name change that keeps the entered text and posts the result code
 * to the UI thread as MultiActionRunnable type 0.
 */
package app.telvidex.school;

import callback.ResultCallback;

final class EditNameCallback implements ResultCallback {
    final EditActivity.NameCallback holder;
    final String text;

    EditNameCallback(EditActivity.NameCallback holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public final void onResult(int what, Object data) {
        this.holder.activity.runOnUiThread(new MultiActionRunnable(this, what, 0, this.text));
    }
}
