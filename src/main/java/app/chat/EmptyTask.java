package app.chat;

/**
 * Posted to the UI thread by LocationResultListener once the location update has been sent:
 * nothing on screen changes for it, so the task does nothing.
 */
final class EmptyTask implements Runnable {

    @Override
    public final void run() {
    }
}
