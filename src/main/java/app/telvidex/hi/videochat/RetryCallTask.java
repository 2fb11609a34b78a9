/*
 * Does work only while the call has not ended, and then only queries whether the call is pending,
 * discarding the answer.
 */
package app.telvidex.hi.videochat;

final class RetryCallTask implements Runnable {
    final ChatSessionOwner owner;

    RetryCallTask(ChatSessionOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MoxiChatActivity moxiChatActivity = this.owner.activity;
        if (!MoxiChatActivity.isCallEnded(moxiChatActivity)) {
            MoxiChatActivity.isCallPending(moxiChatActivity);
        }
    }
}
