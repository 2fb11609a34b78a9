/*
 * Adapts a smiley grid adapter and a smiley item to ResultCallback: the code received is forwarded
 * to SmileyGridAdapter.onPopupAction.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.annotation.NonNull;

import app.gif.SuggestionPopup;

import callback.ResultCallback;

public final class ChoiceCallback implements ResultCallback, TenorGifHelper.LoadMoreHandler, SuggestionPopup.WordLoader.Source {
    public final Object host;
    public final Object listener;
    public ChoiceCallback(@NonNull final Object host, @NonNull final Object listener) {
        this.host = host;
        this.listener = listener;
    }
    @Override
    public final void onResult(final int what, final Object data) {
        // The popup option listeners call this with codes 1, 2 and 3. The data argument is
        // ignored, because the item comes from the listener field.
        SmileyPanel.SmileyGridAdapter.onPopupAction((SmileyPanel.SmileyGridAdapter) host, (SmileyPanel.SmileyItem) listener, what);
    }
}
