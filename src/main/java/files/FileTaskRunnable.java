package files;

import java.io.File;
import java.io.IOException;

import app.billing.AppUtils;
import callback.ResultCallback;

/**
 * Copies a file off the main thread and reports the outcome: 0 with the copy, or 1 with null when
 * the copy failed (a partial copy is removed). The GIF viewer uses mode 3, copying a loaded GIF
 * into the share folder before sharing it.
 */
public final class FileTaskRunnable implements Runnable {
    public final File source;
    public final File target;
    public final ResultCallback callback;
    public final int mode;

    public FileTaskRunnable(File source, File target, ResultCallback callback, int mode) {
        this.source = source;
        this.target = target;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            AppUtils.copyFile(source, target);
            callback.onResult(0, target);
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            callback.onResult(1, null);
        }
    }
}
