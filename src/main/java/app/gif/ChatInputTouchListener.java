/*
 * On a touch-down (action 0) while the smiley panel is showing, toggles the panel closed.
 * Returning false leaves the touch to the EditText's own handling, so focus and the cursor still
 * move.
 */
package app.gif;

import android.view.MotionEvent;
import android.view.View;

public final class ChatInputTouchListener
        implements android.view.View.OnTouchListener {

    public final ChatInputController controller;

    public ChatInputTouchListener(ChatInputController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        ChatInputController c = this.controller;
        c.getClass();
        if (motionEvent.getAction() == 0 && c.helper.isPanelShowing()) {
            c.helper.togglePanel();
        }
        return false;
    }
}
