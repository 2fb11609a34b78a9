/*
 * Forwards each touch on the chat input to the fragment's onInputTouch handler.
 */
package app.account;

import android.view.MotionEvent;

import com.velbetro.sayhi.BubbleChatActivity;

public final class BubbleTouchListener implements android.view.View.OnTouchListener {

    public final BubbleChatActivity.ChatFragment fragment;

    public BubbleTouchListener(BubbleChatActivity.ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(android.view.View v, MotionEvent event) {
        BubbleChatActivity.ChatFragment.onInputTouch(fragment, event);
        // Returning false leaves the event unconsumed, so the view still handles it as usual.
        return false;
    }
}
