package app.match;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import callback.ResultCallback;

public final class ListFetchTask implements Runnable {
    public final int mode;
    public final ResultCallback listener;
    public final String query;

    /**
     * The argument order selects the mode: (query, listener) gives mode 1, and (listener, query)
     * gives mode 0. Swapping the arguments therefore changes the behaviour.
     */
    public ListFetchTask(String query, ResultCallback listener) {
        mode = 1;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ResultCallback listener = this.listener;
        String query = this.query;
        switch (mode) {
            case 0:
                try {
                    listener.onResult(0, "G://" + query);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    MatchUniversityRequest matchUniversityRequest = new MatchUniversityRequest(false, true);
                    try {
                        // If encoding fails, "d" is left unset but the request is still executed.
                        matchUniversityRequest.http.putString("d", URLEncoder.encode(query, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int code = matchUniversityRequest.execute();
                    // The list stays null for a non-zero code, a missing or empty array, or a
                    // parse error, so the listener must accept null.
                    ArrayList list = null;
                    if (code == 0) {
                        try {
                            JSONArray array = matchUniversityRequest.response.optJSONArray("d");
                            if (array != null && array.length() > 0) {
                                // Capacity is one more than the element count. optString gives ""
                                // for an index with no usable value.
                                list = new ArrayList(array.length() + 1);
                                for (int index = 0; index < array.length(); index++) {
                                    list.add(array.optString(index, ""));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    listener.onResult(code, list);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception, including one thrown by the request itself, is reported
                    // as code 888 with a null list.
                    listener.onResult(888, null);
                    return;
                }
        }
    }

    public ListFetchTask(ResultCallback listener, String query) {
        mode = 0;
        this.listener = listener;
        this.query = query;
    }
}
