package editor;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * What takes the server's answer to a photo uploaded for the editor back into the editor.
 * PhotoUploadTask (mode 2) runs on the executor and forwards the answer through handleResponse.
 */
public interface EditorPanel {
    /**
     * Told on the UI thread with the answer, the key it was uploaded under and the source string
     * that came with it.
     */
    void onResponse(JSONObject response, String key, String source);

    /**
     * Hands response to panel on the UI thread, since the panel shows it.
     */
    static void handleResponse(final JSONObject response, final String key, final EditorPanel panel, final String source) {
        new Handler(Looper.getMainLooper()).post(() -> panel.onResponse(response, key, source));
    }
}
