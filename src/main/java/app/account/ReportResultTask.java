/*
 * Runs after an abuse report completes. Result 0 shows the submitted toast and a progress
 * indicator, then unlinks the current peer with a mode 1 ChatResultCallback, which clears local
 * chat data on success. Any other result only shows the send-failed toast.
 */
package app.account;

import app.telvidex.school.R;

import app.billing.AppUtils;
import app.matchapi.UnlinkRequest;

import com.velbetro.sayhi.ChatActivity;

public final class ReportResultTask implements Runnable {

    public final ChatActivity chat;
    public final int resultCode;

    public ReportResultTask(ChatActivity chat, int resultCode) {
        this.chat = chat;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        String[] unused = ChatActivity.PROJECTION;
        ChatActivity chat = this.chat;
        chat.getClass();
        if (resultCode == 0) {
            AppUtils.showShortToast(chat, R.string.abuse_submitted);
            ChatDataHelper.showProgress(chat, R.string.unmatch);
            String peerId = chat.chat.userId;
            UnlinkRequest.requestUnlink(chat, peerId,
                    new ChatResultCallback(chat, peerId, 1));
        } else {
            AppUtils.showShortToast(chat, R.string.send_failed);
        }
    }
}
