/*
 * Resets the chat activity's views and then shows the given status text, skipping both once the
 * call has ended so later updates change nothing.
 */
package app.telvidex.hi.videochat;

final class ShowStatusTask implements Runnable {
    final MoxiChatActivity activity;
    final String text;

    ShowStatusTask(MoxiChatActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        MoxiChatActivity activity = this.activity;
        if (!MoxiChatActivity.isCallEnded(activity)) {
            MoxiChatActivity.resetViews(activity);
            MoxiChatActivity.showStatus(activity, text);
        }
    }
}
