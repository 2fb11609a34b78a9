package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

/**
 * Uses the same rule as TargetedDispatcher: failure is reported only for a nonzero event with flag
 * true, otherwise the stored list goes to countDown. The tag argument is not kept.
 */
public final class ConditionalDispatcher implements ResultCallback {
    public final MainActivity.ResultCounter listener;
    public final List items;
    public final boolean flag;

    public ConditionalDispatcher(String tag, boolean flag, MainActivity.ResultCounter resultCounter, List items) {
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
