package app.message;

/**
 * Retries a page load of WhoLikeMeFragment once a session exists: the load state is freed, then
 * the page at time is loaded.
 */
public final class LoadMessagesRunnable implements Runnable {
    public final WhoLikeMeFragment fragment;
    public final long time;

    public LoadMessagesRunnable(WhoLikeMeFragment fragment, long time) {
        this.fragment = fragment;
        this.time = time;
    }

    @Override
    public final void run() {
        WhoLikeMeFragment.setLoadState(fragment, -1L);
        WhoLikeMeFragment.reloadFrom(fragment, time);
    }
}
