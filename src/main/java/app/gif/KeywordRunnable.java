/*
 * Records a share of a GIF item by calling registerShare with its id and the first string of the
 * LiveData's String[] value, or null when the LiveData holds no value.
 */
package app.gif;

import androidx.lifecycle.MediatorLiveData;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class KeywordRunnable implements Runnable{
    public final TenorGifHelper.GifItem info;
    public final MediatorLiveData liveData;

    public KeywordRunnable(TenorGifHelper.GifItem info, MediatorLiveData liveData) {
        this.info = info;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        TenorGifHelper.registerShare(info.id, liveData.getValue() == null ? null : ((String[]) liveData.getValue())[0]);
    }
}
