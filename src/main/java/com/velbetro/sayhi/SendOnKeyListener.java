/*
 * Key listener for the official chat's input field. DPAD_CENTER or ENTER with non-empty text sends
 * the text through sendMessage and consumes the event. Any other key, or those keys with an empty
 * field, returns false so the default key handling runs.
 */
package com.velbetro.sayhi;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class SendOnKeyListener implements View.OnKeyListener {
        final ChatOfficialActivity activity;
        final EditText editText;

        SendOnKeyListener(ChatOfficialActivity activity, EditText editText) {
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // With an empty field the Enter key is not consumed, so it reaches the EditText's
                // own handling.
                if (editText.getText().length() > 0) {
                    final String content = editText.getText().toString();
                    activity.sendMessage(content);
                    return true;
                }
            }
            return false;
        }
    }
