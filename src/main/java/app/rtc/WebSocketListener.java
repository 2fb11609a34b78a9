/*
 * WebSocket callbacks for a request labelled DELETE: incoming messages are ignored, and errors are
 * reported to the chat fragment with that label.
 */
package app.rtc;

import me.MainThreadHelper;

final class WebSocketListener
implements MainThreadHelper.WebSocketCallbacks {

    final ChatFragment callbacks;

    final String requestId;

    WebSocketListener(ChatFragment callbacks) {
        this.callbacks   = callbacks;
        this.requestId = "DELETE";
    }

    @Override
    public final void onMessage(String responseText) {}

    @Override
    public final void onError(String error) {
        // Example: error "timeout" gives the message "WS DELETE error: timeout".
        final String msg = "WS " + requestId + " error: " + error;
        ChatFragment.reportError(callbacks, msg);
    }
}
