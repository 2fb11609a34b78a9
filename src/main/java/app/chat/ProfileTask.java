package app.chat;

import app.telvidex.school.OthersProfileActivity;

/**
 * Hands a fetched profile to OthersProfileActivity.onProfileLoaded on the UI thread. Kind 0 is the
 * only kind.
 */
public final class ProfileTask implements Runnable {
    public final OthersProfileActivity activity;
    public final int code;
    public final Object result;
    public final String userId;
    public final int kind;

    public ProfileTask(OthersProfileActivity activity, int code, Object result, String userId, int kind) {
        this.activity = activity;
        this.code = code;
        this.result = result;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        OthersProfileActivity.onProfileLoaded(code, activity, result, userId);
    }
}
