package ui;

import app.chat.ChatAdapter;

/**
 * Implemented by the chat screens so that their dialogs can reach the message adapter.
 */
public interface AdapterProvider {
    ChatAdapter getAdapter();
}
