package com.velbetro.sayhi.profile;

import android.view.MotionEvent;
import android.view.View;

/** OnTouchListener that notifies the activity of a touch without consuming it. */
final class ImageViewTouchListener implements View.OnTouchListener {
    final ImageViewActivity2 activity;
    ImageViewTouchListener(ImageViewActivity2 act) { activity = act; }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ImageViewActivity2.showZoomControls(activity);
        ImageViewActivity2.scheduleHideZoomControls(activity);
        return false;
    }
}
