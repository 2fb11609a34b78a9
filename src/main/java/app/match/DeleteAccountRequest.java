/*
 * Builds the same "delete_account" request to "sop" as the basic variant, but a non-empty str2 is
 * also sent as "d" together with a "lan" code. Failures while parameters are filled are printed
 * and swallowed in the constructor.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;

import java.net.URLEncoder;

public final class DeleteAccountRequest extends ApiRequest {
    public DeleteAccountRequest(Context context, String str, String str2) {
        super(true, true);
        try {
            this.http.putString("gt", "delete_account");
            this.http.putString("h", str);
            if (str2 != null && str2.length() > 0) {
                // str2 is URL-encoded as UTF-8 before it is stored, so "too many ads" is sent as
                // "too+many+ads"; encode declares a checked exception, which lands in the catch
                // below.
                this.http.putString("d", URLEncoder.encode(str2, "UTF-8"));
                String supportedLanguage = AppUtils.getSupportedLanguage();
                if (supportedLanguage == null) {
                    supportedLanguage = "en";
                }
                this.http.putString("lan", supportedLanguage);
            }
            // If an earlier step throws, control jumps past this line, so the common parameters
            // are missing from that request.
            AppUtils.addCommonParams(context, this.http);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        return TextBuilder.append(new StringBuilder(), CdnConfig.serverUrl, "sop");
    }
}
