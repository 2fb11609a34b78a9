/*
 * Runnable whose mode picks the job: modes 0 and 1 run target as a DelayedTask and print any
 * exception, and any other mode hides target as a View.
 */
package app.account;

import android.view.View;

import app.task.DelayedTask;

import java.util.concurrent.ExecutorService;

public final class TaskRunner implements Runnable {

    public final int mode;
    public final Object target;

    /**
     * target must match mode, a DelayedTask for 0 and 1 and a View otherwise, or run() throws
     * ClassCastException.
     */
    public TaskRunner(Object task, int mode) {
        this.mode = mode;
        this.target = task;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DelayedTask task = (DelayedTask) target;
                try {
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                DelayedTask task = (DelayedTask) target;
                ExecutorService executor = ChatDataHelper.executor;
                try {
                    task.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            default: {
                ((View) target).setVisibility(View.GONE);
                return;
            }
        }
    }
}
