package listener;

import android.view.View;

import com.velbetro.sayhi.BubbleChatActivity;

/**
 * Click listener of the bubble chat. Kind 1 (the only kind in use): the send button sends the
 * typed text.
 */
public final class SendClickListener implements View.OnClickListener {
    public final BubbleChatActivity.ChatFragment fragment;
    public final int kind;

    public SendClickListener(BubbleChatActivity.ChatFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        BubbleChatActivity.ChatFragment.sendInput(fragment);
    }
}
