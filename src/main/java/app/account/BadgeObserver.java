package app.account;

/**
 * Sends a photo message that reportPhoto queued while there was no session, once a login has
 * made one: the same upload reportPhoto starts at once when a session exists.
 */
final class BadgeObserver implements Runnable {
    final AccountManager manager;
    final String cloudPath;
    final long timestamp;
    final String peer;

    BadgeObserver(AccountManager manager, String cloudPath, long timestamp, String peer) {
        this.manager = manager;
        this.cloudPath = cloudPath;
        this.timestamp = timestamp;
        this.peer = peer;
    }

    @Override
    public final void run() {
        AccountManager.retryUpload(manager, cloudPath, timestamp, peer);
    }
}
