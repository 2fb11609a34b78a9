package app.account;

import app.match.ApiBase;

/**
 * Sleeps five seconds, then clears the session token.
 */
final class DelayedResetTask implements Runnable {
    public DelayedResetTask() {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000L);
        } catch (Exception ex) {
        }
        ApiBase.sessionToken = null;
    }
}
