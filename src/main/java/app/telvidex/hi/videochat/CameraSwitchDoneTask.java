/*
 * Applied on the UI thread after a camera switch ends: reports the success flag to the chat
 * activity, then refreshes its controls, in that order.
 */
package app.telvidex.hi.videochat;

final class CameraSwitchDoneTask implements Runnable {
    final CameraSwitchListener listener;
    final boolean success;

    CameraSwitchDoneTask(CameraSwitchListener listener, boolean success) {
        this.listener = listener;
        this.success = success;
    }

    @Override
    public final void run() {
        CameraSwitchListener listener = this.listener;
        MoxiChatActivity.onCameraSwitched(listener.controller.activity, success);
        MoxiChatActivity.refreshControls(listener.controller.activity);
    }
}
