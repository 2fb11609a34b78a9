package app.match;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

import callback.ResultCallback;

public final class CallbackTask implements Runnable {
    public final ResultCallback callback;
    public final String data;
    /**
     * Only 0 is special in run; every other value takes the request path.
     */
    public final int mode;

    // Mode 0: URL callback
    public CallbackTask(ResultCallback callback, String url) {
        this.mode = 0;
        this.callback = callback;
        this.data = url;
    }

    // Mode 1: API call
    public CallbackTask(String data, ResultCallback callback) {
        this.mode = 1;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    callback.onResult(0, "G://" + this.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    ShowLikesRequest request = new ShowLikesRequest(false, true);
                    try {
                        request.http.putString("c", URLEncoder.encode(this.data, "UTF-8"));
                        request.http.putInt(3, "app");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int status = request.execute();
                    JSONArray likesArray = null;
                    // The response is read only when the status is 0, so any other status reaches
                    // the callback with a null array.
                    if (status == 0) {
                        likesArray = new JSONArray();
                        try {
                            likesArray = request.response.optJSONArray("d");
                            if (likesArray != null) {
                                likesArray.length();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.callback.onResult(status, likesArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.callback.onResult(888, null);
                }
                break;
        }
    }
}
