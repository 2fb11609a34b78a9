package app.telvidex.school;

import callback.ResultCallback;

/**
 * This serves where a ResultCallback is required but the result is not used.
 */
final class NoOpCallback implements ResultCallback {
    @Override
    public final void onResult(int code, final Object data) {
        // no op what so ever
    }

    public NoOpCallback() {
    }
}
