/*
 * Holds a profile fetch's result code, payload and user id, so
 * OthersProfileActivityInstant.handleProfileResult can run later with exactly these values.
 */
package app.chat;

import app.telvidex.school.OthersProfileActivityInstant;

/**
 * Hands a fetched profile to OthersProfileActivityInstant.handleProfileResult on the UI thread.
 */
public final class ProfileResultRunnable implements Runnable {
    public final int code;
    public final OthersProfileActivityInstant activity;
    public final Object result;
    public final String userId;

    public ProfileResultRunnable(int code, OthersProfileActivityInstant activity, Object result, String userId) {
        this.code = code;
        this.activity = activity;
        this.result = result;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // The arguments keep the fetch's order: code first, then screen, result and user id.
        OthersProfileActivityInstant.handleProfileResult(code, activity, result, userId);
    }
}
