package callback;

import app.chat.model.ChatUser;

/** Receives a user profile once it has been loaded, from the server or the local store. */
public interface GenericCallback {
    void onResult(ChatUser user);
}
