/*
 * Serves several screens from one callback object, with kind picking the handler and target cast
 * to the screen that handler needs. Kind 0 opens a report dialog for a main-screen callback, and
 * kind 2 passes a photo upload result to the edit screen. Kind 3 finishes the match screen
 * whatever the result. Any other kind posts a main-screen task when the result code is 0.
 */
package app.telvidex.school;

import android.app.Activity;

import callback.ResultCallback;
import app.telvidex.dialog.ReportDialog;

public final class MultiCallbackListener implements ResultCallback, WhoLikeMeActivity.LikeMeFragment.LikeLoader.LoaderListener, ShareFriendsActivity.MatchAdapter.OnLastItemListener {
    public final int kind;
    public final Object target;

    /**
     * Takes target before kind. Kind 1 has no branch of its own and falls to the default branch.
     */
    public MultiCallbackListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int i, Object o) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    MainActivityCallback callback = (MainActivityCallback) target;
                    callback.getClass();
                    // Only success opens the report dialog. The returned string becomes both the
                    // dialog subject and the id passed through IntroPurchaseCallback kind 0.
                    if (i == 0) {
                        String s = (String) o;
                        IntroPurchaseCallback dispatcher = new IntroPurchaseCallback(0, callback, s);
                        MainActivity activity = callback.activity;
                        new ReportDialog(activity, s, dispatcher).show();
                    }
                    return;
                }
            case 2:
                EditActivity.onPhotoUploaded((EditActivity) target, i, o);
                return;
            case 3:
                {
                    GotMatchActivityInstant instant = (GotMatchActivityInstant) target;
                    int flag = GotMatchActivityInstant.DEFAULT_VALUE;
                    instant.finish();
                    return;
                }
            default:
                {
                    Activity activity = (MainActivity) target;
                    activity.getClass();
                    // Only code 0 posts MainActivityTaskRunnable kind 2 with the result data;
                    // other codes do nothing.
                    if (i == 0) {
                        activity.runOnUiThread(new MainActivityTaskRunnable(2, activity, o));
                    }
                    return;
                }
        }
    }
}
