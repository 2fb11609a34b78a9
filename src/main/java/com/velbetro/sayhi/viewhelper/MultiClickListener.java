/*
 * One click listener shared by four screens, selected by kind: smiley grid items,
 * explore-animation items, Tenor GIF items, and the favourite button of the GIF preview. The first
 * three pass target and extra to a static click handler. The favourite case reads the preview's
 * current value and asks the view model to toggle the favourite. FavoriteObserver then re-enables
 * the button when the result arrives.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.util.Pair;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;


    /*
    * 0 smiley
    * 1 anim
    * 2 tenor
    * other tenor favourite
    * */
    public MultiClickListener(final int kind, @NonNull final Object target, @Nullable final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }
    @Override
    public final void onClick(@NonNull final View v) {
        switch (kind) {
            case 0:
                SmileyPanel.SmileyGridAdapter.onItemClick((SmileyPanel.SmileyGridAdapter) target, (SmileyPanel.ImageViewHolder) extra);
                break;
            case 1:
                ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter.onItemClick((ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter) target, (ExploreAnimListActivity.ExploreAnimFragment.AnimViewHolder) extra);
                break;
            case 2:
                TenorGifHelper.GifAdapter.dispatchClick((TenorGifHelper.GifAdapter) target, (TenorGifHelper.GifViewHolder) extra);
                break;
            default:
                final ImageView thumb = (ImageView) extra;
                try {
                    // The Pair's second member is the GifItem on show. While the LiveData holds no
                    // value yet, the click does nothing.
                    Pair gr = (Pair) ((TenorGifHelper.GifPreviewViewModel) target).getFileLiveData().getValue();
                    if (gr != null) {
                        // The toggle gets true when favouriteId is negative, meaning not yet a
                        // favourite, so the click adds it; an id of 0 or more asks to remove it.
                        final TenorGifHelper.GifItem gi = (TenorGifHelper.GifItem) gr.second;
                        // A disabled view gets no clicks, so taps are ignored until the observer
                        // re-enables the button on success.
                        thumb.setEnabled(false);
                        ((TenorGifHelper.GifPreviewViewModel) target).toggleFavourite(gi, gi.favouriteId < 0L);
                    }
                } catch (Exception e) {
                    // Exceptions are only printed. If one is thrown after setEnabled(false), the
                    // button stays disabled.
                    e.printStackTrace();
                }
        }
    }

}
