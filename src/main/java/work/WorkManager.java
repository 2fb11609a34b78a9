/*
 * Process-wide WorkManager singleton. getInstance creates a DefaultWorkManager lazily under a
 * lock, and setDelegate can replace it.
 */
package work;

public abstract class WorkManager {
    private static final Object lock = new Object();
    private static volatile WorkManager instance;

    public static final class DefaultWorkManager extends WorkManager {
        /**
         * Both constructors ignore their input.
         */
        public DefaultWorkManager(int level) {
        }

        public DefaultWorkManager() {
        }
    }

    /**
     * Prefixes "WM-" and keeps at most 20 characters of the tag, so results are at most 23
     * characters; "WorkerFactory" becomes "WM-WorkerFactory". A null tag throws.
     */
    public static String tagWithPrefix(String tag) {
        int len = tag.length();
        StringBuilder builder = new StringBuilder(23);
        builder.append("WM-");
        if (len >= 20) {
            builder.append(tag.substring(0, 20));
        } else {
            builder.append(tag);
        }
        return builder.toString();
    }

    public static void setDelegate(DefaultWorkManager instance) {
        Object object = lock;
        synchronized (object) {
            WorkManager.instance = instance;
        }
    }

    public static WorkManager getInstance() {
        Object object = lock;
        synchronized (object) {
            if (WorkManager.instance == null) {
                WorkManager.instance = new DefaultWorkManager(3);
            }
            return WorkManager.instance;
        }
    }
}
