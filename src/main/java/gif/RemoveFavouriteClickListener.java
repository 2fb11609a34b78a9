package gif;

import android.content.DialogInterface;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * "Remove" in the options of a recent GIF: takes it off the recent list.
 */
public final class RemoveFavouriteClickListener implements DialogInterface.OnClickListener {
    public final TenorGifHelper.GifViewModel viewModel;
    public final TenorGifHelper.GifItem item;

    public RemoveFavouriteClickListener(TenorGifHelper.GifViewModel viewModel, TenorGifHelper.GifItem item) {
        this.viewModel = viewModel;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        viewModel.addRecent(item, false);
    }
}
