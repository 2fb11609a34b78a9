/*
 * Routes key events from the chat input to ChatActivity.handleInputKey together with the edit text
 * and key code.
 */
package app.account;

import android.view.KeyEvent;
import android.view.View;

import com.velbetro.sayhi.ChatActivity;

import common.customview.MyEditText;

public final class ChatKeyListener implements View.OnKeyListener {

    public final ChatActivity chat;
    public final MyEditText editText;

    public ChatKeyListener(ChatActivity chat, MyEditText editText) {
        this.chat = chat;
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // The KeyEvent is not passed on, so down and up presses are not told apart here; the
        // returned boolean decides whether the key is consumed.
        return ChatActivity.handleInputKey(chat, editText, keyCode);
    }
}
