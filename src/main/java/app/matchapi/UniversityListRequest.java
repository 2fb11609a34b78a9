/*
 * Looks up universities that match a search term and returns their names as a list of strings.
 * Unlike most requests here, the term goes into the http d field URL-encoded and is not encrypted.
 * getUrl returns a fixed address instead of one built through CdnConfig. requestUniversities runs
 * on the calling thread and reports through the callback.
 */
package app.matchapi;

import app.account.CdnConfig;
import app.match.ApiRequest;
import callback.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public final class UniversityListRequest extends ApiRequest {

    public UniversityListRequest(boolean isEncryptionActive, boolean needParams) {
        super(isEncryptionActive, needParams);
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        return "https://api.service.example/match/university";
    }

    public static void requestUniversities(ResultCallback callback, String searchTerm) {
        try {
            UniversityListRequest request = new UniversityListRequest(false, true);

            try {
                request.http.putString("d", URLEncoder.encode(searchTerm, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            int resultCode = request.execute();
            ArrayList<String> results = null;

            if (resultCode == 0) {
                try {
                    JSONArray dataArray = request.response.optJSONArray("d");
                    // An empty or missing d array leaves the result null even on success, so the
                    // callback gets null both for no matches and for a failed parse.
                    if (dataArray != null && dataArray.length() > 0) {
                        results = new ArrayList<>(dataArray.length() + 1);
                        for (int i = 0; i < dataArray.length(); i++) {
                            // optString gives the string form of each element and an empty string
                            // for a missing one.
                            results.add(dataArray.optString(i, ""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback.onResult(resultCode, results);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception outside the inner handlers is reported as result code 888 with no data.
            callback.onResult(888, null);
        }
    }
}
