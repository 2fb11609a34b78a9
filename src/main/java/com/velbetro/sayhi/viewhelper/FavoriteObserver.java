/*
 * Observes LiveData for either the smiley panel or the GIF viewer fragment, chosen by kind. Kind 0
 * replaces the panel's grid items with the new list. Any other kind receives a Pair after a
 * favourite toggle and restores the favourite thumb button. It re-enables the button and picks the
 * on or off icon, or shows an error toast.
 */
package com.velbetro.sayhi.viewhelper;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.telvidex.school.R;

import androidx.core.util.Pair;

import java.util.ArrayList;

import app.billing.AppUtils;

public final class FavoriteObserver implements Observer {
    /*0 smiley
    * other tenor
     */
    public final int kind;
    public final Object target;
    public final Object extra;
    public FavoriteObserver(final int kind, @NonNull final Object target, @Nullable final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onChanged(final Object objRes) {
        switch (kind) {
            case 0:
                SmileyPanel.replaceGridItems((SmileyPanel) this.target, (SmileyPanel.SmileyPagerAdapter) this.extra, (ArrayList) objRes);
                break;
            default:
                TenorGifViewActivity.TenorGifFragment tgf = (TenorGifViewActivity.TenorGifFragment) target;
                ImageView thumb = (ImageView) extra;
                // For non-zero kinds the value must be a non-null Pair, since gr.first is read
                // without a check.
                Pair gr = (Pair) objRes;
                // Only when both first and second are set does the button get re-enabled and its icon
                // updated. Otherwise an error toast shows and the button stays disabled, as the
                // favourite click left it.
                if (gr.first != null) {
                    Object item = gr.second;
                    if (item != null) {
                        thumb.setEnabled(true);
                        // A favouriteId of zero or more means the GIF is stored as a favourite, so
                        // the on icon is shown, while a negative id such as -1 shows the off icon.
                        // Both returns skip the error toast below.
                        if (((TenorGifHelper.GifItem) item).favouriteId >= 0L) {
                            thumb.setImageResource(R.drawable.gif_bt_fav_on);
                            return;
                        }
                        thumb.setImageResource(R.drawable.gif_bt_fav_off);
                        return;
                    }
                }
                AppUtils.showLongToast(tgf.getActivity(), R.string.error_try_later);
                break;
        }
    }
}
