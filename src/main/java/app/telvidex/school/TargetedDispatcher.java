package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

/**
 * Reports to a MainActivity.ResultCounter. fail is called only when the event is nonzero and
 * flag is set. Otherwise countDown receives the stored list, so with flag false errors also
 * count as finished parts.
 */
public final class TargetedDispatcher implements ResultCallback {
    public final MainActivity.ResultCounter listener;
    public final List items;
    public final boolean flag;

    public TargetedDispatcher(boolean flag, MainActivity.ResultCounter resultCounter, List items) {
        this.flag = flag;
        this.listener = resultCounter;
        this.items = items;
    }

    @Override // callback.ResultCallback
    public final void onResult(int eventId, Object data) {
        MainActivity.ResultCounter resultCounter = this.listener;
        List list = this.items;
        if (eventId != 0 && this.flag) {
            resultCounter.fail(data);
        } else {
            resultCounter.countDown(list);
        }
    }
}
