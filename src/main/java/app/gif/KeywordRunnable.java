package app.gif;

import androidx.lifecycle.t_2;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class KeywordRunnable implements Runnable{
    public final TenorGifHelper.GifItem info;
    public final t_2 liveData;

    public KeywordRunnable(TenorGifHelper.GifItem info, t_2 liveData) {
        this.info = info;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        // Sends the item id with the first stored keyword, or with null when the live data holds
        // no value yet.
        TenorGifHelper.registerShare(info.id, liveData.e() == null ? null : ((String[]) liveData.e())[0]);
    }
}
