/*
 * A delayed task named "rcn" that calls its ResultCallback with 0 and null, logging any exception
 * so that other queued tasks still run.
 */
package app.account;

import app.task.DelayedTask;

final class NotifyCallbackTask extends DelayedTask {
    final ResultCallback callback;

    NotifyCallbackTask(ResultCallback callback) {
        super("rcn");
        this.callback = callback;
    }

    @Override
    public void execute() {
        try {
            callback.onResult(0, null);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

}
