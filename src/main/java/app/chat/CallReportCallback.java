package app.chat;

import callback.ResultCallback;

/**
 * Receives the status of the call report sent when a call signal arrives without the video
 * module. Kind 9 is the only kind in use; the status needs no handling.
 */
public final class CallReportCallback implements ResultCallback {
    public final int kind;

    public CallReportCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(int code, Object data) {
    }
}
