/*
 * Result callback for the unmatch flow, with its behaviour chosen by mode. In mode 0, a zero
 * result asks UnlinkRequest to unlink the peer. In any other mode, zero means the unlink finished:
 * the contact and messages are deleted locally and UnmatchFinishRunnable is posted to the UI
 * thread. A non-zero result in those modes posts ChatUiUpdate.
 */
package app.account;

import com.velbetro.sayhi.ChatActivity;

import app.matchapi.UnlinkRequest;
import app.message.MultiCallback;
import callback.ResultCallback;
import app.work.ChatUiUpdate;

public final class ChatResultCallback implements ResultCallback {

    public final int mode;
    public final ChatActivity chat;
    public final String peerId;

    public ChatResultCallback(ChatActivity chat, String peerId, int mode) {
        this.mode = mode;
        this.chat = chat;
        this.peerId = peerId;
    }

    @Override
    public final void onResult(int result, Object obj) {
        int mode = this.mode;
        String peerId = this.peerId;
        ChatActivity chat = this.chat;
        switch (mode) {
            case 0: {
                String[] unused = ChatActivity.PROJECTION;
                chat.getClass();
                if (result == 0) {
                    UnlinkRequest.requestUnlink(chat, peerId,
                            new MultiCallback(2, chat, peerId));
                    return;
                }
                // Non-zero results in mode 0 are dropped without any feedback.
                return;
            }
            default: {
                String[] unused2 = ChatActivity.PROJECTION;
                int finalResult = result;
                if (finalResult == 0) {
                    // Both deletes run on the calling thread, so the UI step is queued only after
                    // they return.
                    ChatDataHelper.deleteContact(chat.getContentResolver(), peerId);
                    ChatDataHelper.deleteMessages(chat, peerId);
                    chat.runOnUiThread(new UnmatchFinishRunnable(chat, 7));
                    return;
                }
                chat.getClass();
                chat.runOnUiThread(new ChatUiUpdate(chat, 6));
            }
        }
    }
}
