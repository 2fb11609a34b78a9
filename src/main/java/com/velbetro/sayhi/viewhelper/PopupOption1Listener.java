/*
 * Click listener for the first entry of a smiley item's popup: it reports code 1 through the
 * callback, which reaches SmileyGridAdapter.onPopupAction, then closes the popup.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import callback.ResultCallback;

public final class PopupOption1Listener implements View.OnClickListener {
    public final ResultCallback callback;
    public final SmileyPanel.SmileyItem target;
    public final PopupWindow popup;
    public PopupOption1Listener(@NonNull
                         final ChoiceCallback callback,
                         @NonNull final SmileyPanel.SmileyItem target,
                         @NonNull final PopupWindow popup) {
        this.callback = callback;
        this.target = target;
        this.popup = popup;
    }
    @Override
    public final void onClick(final View v) {
        // The callback runs before dismiss, so the action is carried out while the popup is still
        // attached; ChoiceCallback ignores the item passed here.
        callback.onResult(1, target);
        popup.dismiss();
    }
}
