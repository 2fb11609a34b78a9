package app.chat;

/**
 * Posted to the message list to scroll to a row. Kind 0 follows a sent message; any other kind
 * follows a received one.
 */
public final class ScrollToRowRunnable implements Runnable {
    public final Object target;
    public final int position;
    public final int kind;

    public ScrollToRowRunnable(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ChatAdapter.scrollToPosition((ChatAdapter) target, position);
                return;
            default:
                ChatAdapter.scrollToReceived((ChatAdapter) target, position);
        }
    }
}
