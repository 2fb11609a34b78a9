/*
 * Posts a callback result to the owner activity's UI thread as a MainDispatchRunnable of kind 0,
 * which sets the school text on code 0 or otherwise shows an error toast.
 */
package app.telvidex.school;

import callback.ResultCallback;

final class EditUiCallback implements ResultCallback {
    final EditActivityInstant.EditActivityOwner owner;
    final String str1;

    EditUiCallback(EditActivityInstant.EditActivityOwner a, String str) {
        this.owner = a;
        str1 = str;
    }

    @Override
    public void onResult(int n1, Object object) {
        owner.activity.runOnUiThread(new MainDispatchRunnable(this, n1, 0, str1));
    }
}
