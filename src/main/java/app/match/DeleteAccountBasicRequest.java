/*
 * Builds a "delete_account" request to the server's "sop" endpoint, sending the id in str as "h"
 * plus the common app parameters. Any exception while parameters are filled is printed and
 * swallowed, so the object is still built with whatever was added before the failure.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;

public final class DeleteAccountBasicRequest extends ApiRequest {
    public DeleteAccountBasicRequest(Context context, String str, String str2) {
        super(true, true);
        try {
            this.http.putString("gt", "delete_account");
            this.http.putString("h", str);
            // str2 itself is never sent by this class; a non-empty str2 only adds the "lan"
            // parameter, which falls back to "en" when no supported language is reported.
            if (str2 != null && str2.length() > 0) {
                String supportedLanguage = AppUtils.getSupportedLanguage();
                if (supportedLanguage == null) {
                    supportedLanguage = "en";
                }
                this.http.putString("lan", supportedLanguage);
            }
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
