/*
 * Reports one finished request to a shared CompletionCounter. A zero result code, or any code when
 * failOnError is false, counts down with the held list; otherwise the counter fails with the
 * result object.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class ListResultCallback implements ResultCallback {
    public final boolean failOnError;
    public final MainActivityInstant.CompletionCounter counter;
    public final List items;

    public ListResultCallback(String subject, boolean otherwise, MainActivityInstant.CompletionCounter c, List l) {
        failOnError = otherwise;
        counter = c;
        items = l;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        final MainActivityInstant.CompletionCounter counter = this.counter;
        // Example: code 5 with failOnError false still counts down.
        if (resultCode == 0 || !failOnError) {
            counter.countDown(items);
        } else {
            counter.fail(result);
        }
    }
}
