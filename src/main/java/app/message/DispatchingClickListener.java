package app.message;

import android.view.View;

import com.velbetro.sayhi.BubbleChatActivity;

/**
 * Click listener of the bubble chat. Kind 2 (the only kind in use): the smiley button opens or
 * closes the smiley panel.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final BubbleChatActivity.ChatFragment fragment;
    public final int kind;

    public DispatchingClickListener(BubbleChatActivity.ChatFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        BubbleChatActivity.ChatFragment.peekEmojiHelper(fragment).togglePanel();
    }
}
