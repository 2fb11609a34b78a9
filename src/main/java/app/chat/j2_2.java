package app.chat;

import callback.ResultCallback;

/**
 * Receives the status of the call report sent when a call signal arrives without the video
 * module. Kind 9 is the only kind in use; the status needs no handling.
 */
public final class j2_2 implements ResultCallback {
    public final int kind;

    public j2_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(int code, Object data) {
    }
}
