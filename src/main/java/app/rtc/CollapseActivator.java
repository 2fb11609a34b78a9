package app.rtc;

/**
 * An action that DispatchRunnable kind 0 runs.
 */
final class CollapseActivator {

    private final Runnable action;

    CollapseActivator(Runnable action) {
        this.action = action;
    }

    static void activate(CollapseActivator activator) {
        activator.action.run();
    }
}
