/*
 * Adds the send step to ApiBase. execute resolves the subclass URL through CdnConfig.host and uses
 * appendParams to choose between GET with a query string and POST with a body. Both execute
 * methods turn the outcome into an int code, which is the server's "r" field on success, and leave
 * the parsed body in response for the caller.
 */
package app.match;

import java.net.UnknownHostException;

import org.json.JSONObject;

import app.account.CdnConfig;

public abstract class ApiRequest extends ApiBase {

    private final boolean appendParams;
    public JSONObject response;

    public ApiRequest(boolean requireToken, boolean appendParams) {
        super(requireToken);
        this.appendParams = appendParams;
    }

    protected JSONObject fetchJson() {
        String url = CdnConfig.host(this.getUrl());
        boolean append = this.appendParams;
        return this.http.fetchJsonOrNull(url, append);
    }

    public int execute() {
        try {
            // Returns 103 when a token is needed but unset, 128 when nothing parseable came back,
            // and 888 on any exception, such as a reply without "r".
            if (this.requireToken && sessionToken == null) {
                return 103;
            } else {
                this.response = this.fetchJson();
                return this.response == null ? 128 : this.response.getInt("r");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 888;
        }
    }

    public int executeWithTimeout(int timeout) {
        boolean append = this.appendParams;
        HttpRequest httpRequest = this.http;
        try {
            if (!this.requireToken || sessionToken != null) {
                return (this.response = httpRequest.fetchJson(this.getUrl(), timeout, append)).getInt("r");
            }
            return 103;
        }
        catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                e.printStackTrace();
                return 888;
            }
            // unknown host: switch to the fallback server once and retry
            if (this.getUrl().startsWith(CdnConfig.serverUrl)) {
                // This is a static assignment, so later requests also see the fallback; getUrl is
                // called again, so the retry uses whatever URL it now yields.
                CdnConfig.serverUrl = "https://backup.example/";
                try {
                    this.response = httpRequest.fetchJson(this.getUrl(), timeout, append);
                    return this.response.getInt("r");
                }
                catch (Exception retryError) {
                    retryError.getMessage();
                    retryError.printStackTrace();
                }
            }
            return 888;
        }

    }


}
