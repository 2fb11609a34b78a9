// Stands in for Tencent VAP's AnimView: a view that would play an alpha video. The stand-in
// shows nothing. startPlay(File) tells the listener, on the main thread, either
// onFailed (no such file) or onVideoConfigReady, then (if that returns true) onVideoStart,
// onVideoComplete and onVideoDestroy, as a playback that ends at once. No frames are rendered,
// so onVideoRender is never called.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;

import java.io.File;

public class AnimView extends FrameLayout {

    // errorType passed to onFailed when the file to play does not exist.
    private static final int ERROR_FILE_NOT_FOUND = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener animListener;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener animListener) {
        this.animListener = animListener;
    }

    public void startPlay(final File file) {
        final IAnimListener listener = animListener;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (file == null || !file.isFile()) {
                    listener.onFailed(ERROR_FILE_NOT_FOUND, "file not found: " + file);
                    return;
                }
                if (!listener.onVideoConfigReady(new AnimConfig())) {
                    return;
                }
                listener.onVideoStart();
                listener.onVideoComplete();
                listener.onVideoDestroy();
            }
        });
    }
}
