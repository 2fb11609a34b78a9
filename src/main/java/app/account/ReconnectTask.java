/*
 * Queued by AccountManager.login, built with "rcn". When run after a successful login, it calls
 * the callback with 0 and null and prints any exception the callback throws.
 */
package app.account;

import app.task.DelayedTask;

final class ReconnectTask extends DelayedTask {
    final ResultCallback callback;

    ReconnectTask(ResultCallback cb) {
        super("rcn");
        callback = cb;
    }

    @Override
    public final void execute() {
        try {
            callback.onResult(0, null);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
}
