/*
 * Touch listener that starts dragging its row through the adapter's touch helper as soon as a
 * finger goes down on the view.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.MotionEvent;
import android.view.View;

final class SmileyTouchListener implements View.OnTouchListener {
    final SmileySettingsActivity.SmileyAdapter owner;
    final SmileySettingsActivity.SmileyViewHolder item;

    SmileyTouchListener(SmileySettingsActivity.SmileyAdapter owner, SmileySettingsActivity.SmileyViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SmileySettingsActivity.SmileyAdapter.getTouchHelper(owner).startDrag(item);
            // Returning true consumes the down event, so the rest of the gesture is sent to this
            // view; every other action returns false.
            return true;
        }
        return false;
    }
}
