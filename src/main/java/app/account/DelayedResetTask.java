package app.account;

import app.match.ApiBase;

/**
 * Sleeps five seconds and clears the session token only if interrupted.
 */
final class DelayedResetTask implements Runnable {
    public DelayedResetTask() {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000L);
        } catch (Exception ex) {
            ApiBase.sessionToken = null;
        }
    }
}
