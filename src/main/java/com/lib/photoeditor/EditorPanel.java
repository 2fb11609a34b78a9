package com.lib.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A small list of choices for one tool (a brush size, a filter, an emoji); picking one closes the
 * panel and hands its value to the progress callback.
 */
public final class EditorPanel extends Dialog {
    /**
     * Told with the value picked.
     */
    public interface ProgressCallback {
        void onProgressChanged(int value);
    }

    private ProgressCallback progressCallback;

    public EditorPanel(Context context, String[] labels, int[] values) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ToolAdapter(labels, values, new FilterProgressListener(this)));
        setContentView(list);
    }

    static ProgressCallback getProgressCallback(EditorPanel panel) {
        return panel.progressCallback;
    }

    public void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }
}
