/*
 * Sends a view click to one of two static handlers chosen by kind, with target and extra cast to
 * the types that kind needs. Kind 0 goes to the smiley tab adapter with its button holder; any
 * other kind finishes the GIF fragment with a dialog.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;
    public ClickDispatcher(final int kind, @NonNull final Object target, @Nullable final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }
    @Override
    public final void onClick(final View v) {
        // The clicked view itself is never used; everything the handler needs was captured at
        // construction.
        switch (kind) {
            case 0 :
                SmileyPanel.SmileyTabAdapter.onTabClicked((SmileyPanel.SmileyTabAdapter) target, (SmileyPanel.ButtonViewHolder) extra);
                break;
            default:
                TenorGifViewActivity.TenorGifFragment.finishWithResult((TenorGifViewActivity.TenorGifFragment) target, (AlertDialog) extra);
                break;
        }
    }
}
