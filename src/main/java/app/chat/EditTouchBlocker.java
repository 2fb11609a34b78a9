/*
 * Consumes every touch event, so the view it is attached to never handles touches itself.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;


public final class EditTouchBlocker implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
