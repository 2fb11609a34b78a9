/*
 * The constructor takes a GifSaveToastCallback but stores it as a callback.ResultCallback, so that
 * class implements ResultCallback and saveGif sees only the interface.
 */
package app.gif;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import androidx.activity.result.ActivityResultCallback;
import callback.ResultCallback;

/**
 * Turns an ActivityResultCallback value into a saveGif call, using the fragment, preview model and
 * callback captured at construction.
 */
public final class SaveGifCallback implements ActivityResultCallback {
    public final TenorGifHelper.GifPreviewViewModel helper;
    public final ResultCallback callback;
    public final TenorGifViewActivity.TenorGifFragment activity;

    public SaveGifCallback(TenorGifViewActivity.TenorGifFragment activity,
                           TenorGifHelper.GifPreviewViewModel helper,
                           GifSaveToastCallback callback) {
        this.activity = activity;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Object obj) {
        final ResultCallback callback = this.callback;
        // A result that is not a Boolean throws ClassCastException here; a null result is passed
        // on as null.
        TenorGifViewActivity.TenorGifFragment.saveGif(activity, helper, callback, (Boolean) obj);
    }
}
