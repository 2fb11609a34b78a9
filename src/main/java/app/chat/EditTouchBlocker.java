package app.chat;

import android.view.MotionEvent;
import android.view.View;

import app.telvidex.school.EditActivity;

public final class EditTouchBlocker implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = EditActivity.DEFAULT_CODE;
        // Returning true consumes every touch event, so the view it is attached to never handles
        // touches itself.
        return true;
    }
}
