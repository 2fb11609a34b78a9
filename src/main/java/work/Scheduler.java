/*
 * Runs a Runnable either through post or after a delay.
 */
package work;

public interface Scheduler {
    void postDelayed(Runnable runnable, long delay);

    void post(Runnable runnable);
}
