/*
 * Builds the report URL for a user profile, with the same query layout as the chat report but
 * without a transcript. The constructor only stores the activity, user id, report type and reason.
 * getUrl reads them and looks up the user's avatar URL for d. It then appends the common
 * parameters and passes the whole query through DirectLoginRequest into ed. That is the stored-key
 * method when there is a session, and the RSA method plus A=1 otherwise.
 */
package app.match;

import android.app.Activity;
import android.text.TextUtils;

import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.TrackingInstant;

import app.account.CdnConfig;
import app.billing.AppUtils;

import java.net.URLEncoder;

public final class ProfileReportRequest extends ApiRequest {
    private Activity activity;
    /**
     * -1 makes getUrl omit the reason and send gt=1. Any other value is sent unchanged as gt,
     * together with rea when a reason is given.
     */
    private final int reportType;
    private final String reason;
    private String userId;

    public ProfileReportRequest(OthersProfileActivityInstant activity, String userId, int reportType, String reason) {
        super(false, false);
        this.userId = userId;
        this.activity = activity;
        this.reportType = reportType;
        this.reason = reason;
    }

    @Override
    protected final String getUrl() {
        String userId = this.userId;
        Activity activity = this.activity;
        int reportType = this.reportType;
        if (reportType != -1) {
            String reason = this.reason;
            try {
                String primaryKey = CdnConfig.primaryKey;
                StringBuilder urlBuilder = new StringBuilder(CdnConfig.host("https://api.example/match/report"));
                StringBuilder params = new StringBuilder();
                boolean hasSession = TrackingInstant.hasSession();
                // s carries the session token when TrackingInstant reports a session, otherwise
                // the guest id.
                params.append("s").append("=").append(hasSession ? ApiBase.sessionToken : ApiBase.guestId).append("&");
                params.append("t").append("=").append(userId).append("&");
                String title = "";
                try {
                    // getUserInfo can yield null. The lookup is therefore guarded, and on any
                    // failure d is sent empty.
                    String str = TrackingInstant.getUserInfo(activity, userId).avatarUrl;
                    if (!TextUtils.isEmpty(str)) {
                        title = str;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.append("d").append("=").append(URLEncoder.encode(title, "UTF-8")).append("&");
                // rea is added only for a non-empty reason. Example: reportType 4 with reason
                // "spam" gives "...&rea=spam&gt=4&lan=...".
                if (!TextUtils.isEmpty(reason)) {
                    params.append("rea=").append(URLEncoder.encode(reason, "UTF-8")).append("&");
                }
                params.append("gt").append("=").append(reportType).append("&");
                params.append("lan").append("=").append(AppUtils.getLanguageCode()).append("&");
                AppUtils.appendCommonParams(activity, params);
                // hasSession is read once, so the s value and the ed method chosen here always
                // come from the same check.
                if (hasSession) {
                    urlBuilder.append("?ed=").append(DirectLoginRequest.decodeWithStoredKey(params.toString()));
                } else {
                    urlBuilder.append("?ed=").append(DirectLoginRequest.encodeWithRsaKey(params.toString())).append("&A=1");
                }
                return urlBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            String primaryKey2 = CdnConfig.primaryKey;
            StringBuilder urlBuilder2 = new StringBuilder(CdnConfig.host("https://api.example/match/report"));
            StringBuilder params2 = new StringBuilder();
            boolean hasSession2 = TrackingInstant.hasSession();
            params2.append("s").append("=").append(hasSession2 ? ApiBase.sessionToken : ApiBase.guestId).append("&");
            params2.append("t").append("=").append(userId).append("&");
            String title2 = "";
            try {
                String str2 = TrackingInstant.getUserInfo(activity, userId).avatarUrl;
                if (!TextUtils.isEmpty(str2)) {
                    title2 = str2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params2.append("d").append("=").append(URLEncoder.encode(title2, "UTF-8")).append("&");
            // Without an explicit type, gt is fixed at 1 and the stored reason is not used.
            params2.append("gt").append("=").append(1).append("&");
            params2.append("lan").append("=").append(AppUtils.getLanguageCode()).append("&");
            AppUtils.appendCommonParams(activity, params2);
            if (hasSession2) {
                urlBuilder2.append("?ed=").append(DirectLoginRequest.decodeWithStoredKey(params2.toString()));
            } else {
                urlBuilder2.append("?ed=").append(DirectLoginRequest.encodeWithRsaKey(params2.toString())).append("&A=1");
            }
            return urlBuilder2.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
