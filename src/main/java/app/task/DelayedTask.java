package app.task;

/**
 * Work held back until a session exists: AccountManager.enqueueCallback and
 * AccountManager2.enqueueTask queue it, and the flush after login runs execute() through
 * TaskRunner. The queues compare tasks by identity, so the constructor argument (a tag or the
 * queueing time) is not kept.
 */
public abstract class DelayedTask {

    public DelayedTask(String tag) {
    }

    public DelayedTask(long time) {
    }

    public abstract void execute();
}
