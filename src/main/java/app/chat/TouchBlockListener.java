/*
 * Consumes every touch by returning true, so the view's own onTouchEvent, and with it click
 * handling, never runs.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

import app.telvidex.school.MainActivityInstant;

public final class TouchBlockListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = MainActivityInstant.DEFAULT_POSITION;
        return true;
    }
}
