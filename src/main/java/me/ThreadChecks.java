package me;

/**
 * Thread information for logs.
 */
public final class ThreadChecks {

    private ThreadChecks() {
    }

    /**
     * Names the calling thread, e.g. "@[name=main, id=1]". Callers may ignore the result.
     */
    public static String check() {
        Thread thread = Thread.currentThread();
        return "@[name=" + thread.getName() + ", id=" + thread.getId() + "]";
    }
}
