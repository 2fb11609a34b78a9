/*
 * Relays a callback outcome to one of two counters picked by mode. Mode 0 treats target as a
 * MainActivity.ResultCounter, and any other mode treats it as a
 * MainActivityInstant.CompletionCounter. The tag constructor argument is not stored.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class ListenerDispatcher implements ResultCallback {
    public final Object target;
    public final List items;
    public final boolean flag;
    public final int mode;

    public ListenerDispatcher(String tag, boolean flag, Object target, List items, int mode) {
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
                // Example: eventId 3 with flag true calls fail with data. eventId 3 with flag
                // false, or eventId 0 with either flag, calls countDown with the stored list.
                if (eventId != 0 && flag) {
                    resultCounter.fail(data);
                    return;
                } else {
                    resultCounter.countDown(list);
                    return;
                }
            default:
                // target must match the mode chosen at construction, or this cast throws.
                MainActivityInstant.CompletionCounter completionCounter = (MainActivityInstant.CompletionCounter) target;
                int defaultPosition = MainActivityInstant.DEFAULT_POSITION;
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
