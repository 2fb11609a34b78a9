package app.telvidex.school;

public final class ShareFriendsResetRunnable implements Runnable {
    public final ShareFriendsActivity.ResetHolder holder;
    public final long id;

    public ShareFriendsResetRunnable(ShareFriendsActivity.ResetHolder resetHolder, long j) {
        this.holder = resetHolder;
        this.id = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShareFriendsActivity shareFriendsActivity = this.holder.activity;
        // Resets lastMatchTime to -1 before loading, so fetchMatches goes on to send the request.
        ShareFriendsActivity.setLastMatchTime(shareFriendsActivity, -1L);
        ShareFriendsActivity.loadMatches(shareFriendsActivity, this.id);
    }
}
