package app.gif;

import androidx.activity.result.ActivityResultCallback;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

import callback.ResultCallback;

/**
 * Answer to GifEncoderDialog's storage permission request: passes it on to handleResult, which
 * saves the encoded GIF when granted and closes the dialog otherwise.
 */
public final class ForwardResultCallback implements ActivityResultCallback<Boolean> {
    public final AnimListActivity.GifEncoderDialog dialog;
    public final ResultCallback callback;

    public ForwardResultCallback(AnimListActivity.GifEncoderDialog dialog, ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        AnimListActivity.GifEncoderDialog.handleResult(dialog, callback, granted);
    }
}
