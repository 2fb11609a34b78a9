/*
 * Routes a long press on a GIF item to GifAdapter.dispatchLongClick with the adapter and view
 * holder captured at construction.
 */
package app.gif;

import android.view.View;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class LongClickListener implements View.OnLongClickListener {
    public final TenorGifHelper.GifAdapter helper;
    public final TenorGifHelper.GifViewHolder item;

    public LongClickListener(TenorGifHelper.GifAdapter helper, TenorGifHelper.GifViewHolder item) {
        this.helper = helper;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        TenorGifHelper.GifAdapter.dispatchLongClick(helper, item);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
