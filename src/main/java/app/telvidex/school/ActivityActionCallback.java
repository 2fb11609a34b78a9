package app.telvidex.school;

import callback.ResultCallback;

/**
 * The submit action of GotMatchActivityInstant's message box (kind 3, the only kind). As with the
 * send button, a guest cannot send, so any result shows the login/install dialog on the UI thread.
 */
final class ActivityActionCallback implements ResultCallback {
    final GotMatchActivityInstant activity;
    final int kind;

    ActivityActionCallback(GotMatchActivityInstant activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(int code, Object result) {
        activity.runOnUiThread(() -> MainActivityInstant.showLoginDialog(activity));
    }
}
