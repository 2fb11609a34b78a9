package com.velbetro.sayhi.profile;

import android.view.MotionEvent;
import android.view.View;

/**
 * OnTouchListener that forwards touch events to a wrapped listener and
 * to the activity's gesture and scale detectors.
 */
final class TouchForwardingListener implements View.OnTouchListener {
    final ImageViewActivity2 activity;
    final View.OnTouchListener listener;
    TouchForwardingListener(ImageViewActivity2 act,
                            View.OnTouchListener list) { activity = act; listener = list; }
    @Override
    public final boolean onTouch(View view, MotionEvent ev) {
        listener.onTouch(view, ev);
        ImageViewActivity2.getGestureDetector(activity).onTouchEvent(ev);
        ImageViewActivity2.getScaleDetector(activity).onTouchEvent(ev);
        return true;
    }
}
