/*
 * Touch listener that dismisses its AnimationDialog on the first touch event of any kind, and
 * returns true so the event is consumed.
 */
package app.telvidex.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class DismissOnTouchListener implements View.OnTouchListener {
    public final AnimationDialog dialog;

    public DismissOnTouchListener(AnimationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.dialog.dismiss();
        return true;
    }
}
