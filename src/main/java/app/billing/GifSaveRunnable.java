package app.billing;

import android.app.Activity;

import java.io.File;

import callback.ResultCallback;

/**
 * Saves a GIF file to the gallery under the given name. Kind 2 is the only kind in use; the
 * callback hears 0 and the new Uri once the copy is done.
 */
public final class GifSaveRunnable implements Runnable {
    public final String name;
    public final Object activity;
    public final Object callback;
    public final File file;
    public final int kind;

    public GifSaveRunnable(String name, Object activity, Object callback, File file, int kind) {
        this.name = name;
        this.activity = activity;
        this.callback = callback;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new MediaSaveTask(name, "image/gif", false, (Activity) activity, file, (ResultCallback) callback).run();
    }
}
