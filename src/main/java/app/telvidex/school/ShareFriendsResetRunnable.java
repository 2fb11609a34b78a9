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
        // Clears the selection with -1 before loading, so loadById starts with no id selected.
        ShareFriendsActivity.setSelectedId(shareFriendsActivity, -1L);
        ShareFriendsActivity.loadById(shareFriendsActivity, this.id);
    }
}
