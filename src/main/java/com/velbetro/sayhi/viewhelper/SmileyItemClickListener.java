/*
 * Click listener bound to one row of the smiley settings list. A click asks the adapter to remove
 * the row whose view holder was captured at construction.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;

public final class SmileyItemClickListener implements View.OnClickListener {
    public final SmileySettingsActivity.SmileyAdapter owner;
    public final SmileySettingsActivity.SmileyViewHolder item;

    public SmileyItemClickListener(SmileySettingsActivity.SmileyAdapter owner, SmileySettingsActivity.SmileyViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        SmileySettingsActivity.SmileyAdapter.removeItem(owner, item);
    }
}
