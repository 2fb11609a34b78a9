package app.chat;

import androidx.lifecycle.MutableLiveData;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import java.util.ArrayList;

/**
 * Removes one GIF from a stored list (recents or favourites) off the main thread: the row goes
 * from the database and the list without it is posted.
 */
public final class GifTask implements Runnable {
    public final TenorGifHelper.GifViewModel viewModel;
    public final TenorGifHelper.GifItem item;
    public final int type;
    public final ArrayList<TenorGifHelper.GifItem> list;
    public final MutableLiveData<ArrayList<TenorGifHelper.GifItem>> liveData;

    public GifTask(TenorGifHelper.GifViewModel viewModel, TenorGifHelper.GifItem item, int type,
                   ArrayList<TenorGifHelper.GifItem> list, MutableLiveData<ArrayList<TenorGifHelper.GifItem>> liveData) {
        this.viewModel = viewModel;
        this.item = item;
        this.type = type;
        this.list = list;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        TenorGifHelper.GifViewModel.removeFavourite(viewModel, item, type, list, liveData);
    }
}
