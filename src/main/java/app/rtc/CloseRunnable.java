/*
 * Runnable that puts the chat fragment into the CLOSED connection state and closes its client,
 * doing nothing when the state is already CLOSED. The state is set before close() is called, so a
 * nested run during close finds CLOSED and returns.
 */
package app.rtc;

final class CloseRunnable implements Runnable {

    final ChatFragment.ChatViewModel outerCallbacks;

    CloseRunnable(ChatFragment.ChatViewModel outerCallbacks) {
        this.outerCallbacks = outerCallbacks;
    }

    @Override
    public final void run() {
        final ChatFragment.ChatViewModel callbacks = this.outerCallbacks;
        if (ChatFragment.getState(callbacks.fragment) != ChatFragment.ConnectionState.CLOSED) {
            ChatFragment.setState(callbacks.fragment, ChatFragment.ConnectionState.CLOSED);
            // The client is cast to PeerConnectionInterface, so a client of another type fails
            // here with ClassCastException.
            final PeerConnectionInterface transporter = (PeerConnectionInterface) ChatFragment.getClient(callbacks.fragment);
            transporter.close();
        }
    }
}
