/*
 * Touch listener that swallows all touches on the view it is attached to.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public final int kind;

    public TouchConsumer(int i) {
        this.kind = i;
    }

    // Consumes every touch event.
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event as handled, so the view's own onTouchEvent and the click
        // handling it drives are not reached.
        return true;
    }
}
