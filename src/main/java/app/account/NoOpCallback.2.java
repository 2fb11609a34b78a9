package app.account;

import app.tasks.ResultListener;

/**
 * Discards the result. Used where the outcome of a profile update is not needed.
 */
final class NoOpCallback implements ResultListener {
    public NoOpCallback() {
    }

    @Override
    public void onResult(int result, Object data) {
    }

}
