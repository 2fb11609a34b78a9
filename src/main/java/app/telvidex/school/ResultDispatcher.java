/*
 * Forwards a callback outcome to a counter chosen by mode. Mode 0 expects a
 * MainActivity.ResultCounter, and every other mode expects a
 * MainActivityInstant.CompletionCounter. Both branches apply the same rule to eventId and flag.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class ResultDispatcher implements ResultCallback {
    public final Object target;
    public final List items;
    public final boolean flag;
    public final int mode;

    public ResultDispatcher(boolean flag, Object target, List items, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.target = target;
        this.items = items;
    }

    @Override // callback.ResultCallback
    public final void onResult(int eventId, Object data) {
        int mode = this.mode;
        List list = this.items;
        boolean flag = this.flag;
        Object target = this.target;
        switch (mode) {
            case 0:
                MainActivity.ResultCounter resultCounter = (MainActivity.ResultCounter) target;
                // fail receives data only when eventId is nonzero and flag is true. Example:
                // eventId 2 with flag false still calls countDown with the stored list.
                if (eventId != 0 && flag) {
                    resultCounter.fail(data);
                    return;
                } else {
                    resultCounter.countDown(list);
                    return;
                }
            default:
                // A target of the wrong type for the mode makes this cast throw
                // ClassCastException.
                MainActivityInstant.CompletionCounter completionCounter = (MainActivityInstant.CompletionCounter) target;
                int defaultPosition = MainActivityInstant.DEFAULT_POSITION;
                // Same rule as mode 0. eventId 0 always counts down, whatever flag holds.
                if (eventId != 0 && flag) {
                    completionCounter.fail(data);
                    return;
                } else {
                    completionCounter.countDown(list);
                    return;
                }
        }
    }
}
