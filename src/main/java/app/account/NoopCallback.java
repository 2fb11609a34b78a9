package app.account;

import app.task.ResultListener;

/**
 * Ignores the outcome. Used where a profile update needs no follow-up.
 */
final class NoopCallback implements ResultListener {
    @Override
    public final void onComplete(int code, Object result) {}
}
