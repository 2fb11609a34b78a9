/*
 * Sets the activity's mute state to the inverse of enabled, so true unmutes and false mutes,
 * printing any failure instead of throwing.
 */
package app.telvidex.hi.videochat;

final class ToggleMuteTask implements Runnable {
    final MoxiChatActivity activity;
    final boolean enabled;

    ToggleMuteTask(MoxiChatActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        try {
            MoxiChatActivity.setMuted(this.activity, !this.enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
