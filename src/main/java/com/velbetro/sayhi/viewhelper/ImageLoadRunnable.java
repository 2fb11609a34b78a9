/*
 * Runnable that performs one of two deferred smiley-panel actions chosen by kind. Kind 0 starts a
 * smiley item's animation on the given ImageView. Any other kind adds the String in extra to the
 * view model's recent items, on whatever thread runs it.
 */
package com.velbetro.sayhi.viewhelper;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ImageLoadRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public ImageLoadRunnable(final int kind, @NonNull final Object target, @Nullable final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SmileyPanel.SmileyItem.startAnimation((SmileyPanel.SmileyItem) target, (ImageView) extra);
                break;
            default:
                // The cast accepts a null extra, so what happens with null depends on
                // addRecentItem.
                SmileyPanel.SmileyViewModel.addRecentItem((SmileyPanel.SmileyViewModel) target, (String) extra);
                break;
        }
    }
}
