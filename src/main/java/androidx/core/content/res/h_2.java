package androidx.core.content.res;

import android.content.Context;

import com.velbetro.sayhi.BubbleChatActivity;

import app.match.ReportRequest;

/**
 * Executor work chosen by kind. Kind 2 sends the install referrer; kind 6 loads the bubble chat's
 * user into its fragment.
 */
public final class h_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public h_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                ReportRequest.report((Context) first, (String) second);
                return;
            default:
                BubbleChatActivity.ChatFragment.loadChatInfo((BubbleChatActivity.ChatFragment) first, (Context) second);
        }
    }
}
