/*
 * Builds the same login query string as DirectLoginRequest and adds the advertising ID as "rdid".
 * It encrypts the body with EncryptedRequest's RSA-derived RC4 key and posts it as "ed" to the
 * server URL with path "l". Calling loadKey on the response fills the shared session key that
 * later requests need.
 */
package app.match;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import app.account.AppPrefs;
import app.account.CdnConfig;
import app.ads.AdIdProvider;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.billing.DeviceIdProvider;

public final class LoginRequest extends EncryptedRequest {
    @Override
    protected final String getUrl() {
        return TextBuilder.build(new StringBuilder(), CdnConfig.serverUrl, "l");
    }

    /**
     * deviceId and ip must be non-null, because their encoding is not guarded and a
     * NullPointerException escapes. An UnsupportedEncodingException is caught, and then no
     * parameters are set at all.
     */
    public LoginRequest(Context context, int i, String ip, String deviceId, String countryCode, boolean z, String email, int versionCode, String deviceInfo, String nickname, int gender, String sendToAll, String location, String status, String password, String senderId, long rnd) {
        super(false, false);

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("lt");
            sb.append("=");
            sb.append(i);
            sb.append("&");
            sb.append("h");
            sb.append("=");
            sb.append(URLEncoder.encode(deviceId, "UTF-8"));
            if (deviceInfo != null && deviceInfo.length() > 0) {
                sb.append("&");
                sb.append("d");
                sb.append("=");
                sb.append(URLEncoder.encode(deviceInfo, "UTF-8"));
            }
            sb.append("&");
            sb.append("pwd");
            sb.append("=");
            // The ip argument is what goes out under the "pwd" key.
            sb.append(URLEncoder.encode(ip, "UTF-8"));
            sb.append("&");
            sb.append("type");
            sb.append("=");
            sb.append(0);
            sb.append("&");
            sb.append("vn");
            sb.append("=");
            sb.append(versionCode);
            sb.append("&");
            sb.append("rl");
            sb.append("=");
            sb.append(0);
            sb.append("&");
            sb.append("ts");
            sb.append("=");
            sb.append(System.currentTimeMillis());
            if (email != null && email.length() > 0) {
                sb.append("&");
                sb.append("k");
                sb.append("=");
                sb.append(URLEncoder.encode(email, "UTF-8"));
            }
            sb.append("&");
            sb.append("lan");
            sb.append("=");
            sb.append(URLEncoder.encode(AppUtils.getLanguageCode(), "UTF-8"));
            // The flag adds "rb=2" only when true.
            if (z) {
                sb.append("&");
                sb.append("rb");
                sb.append("=");
                sb.append(2);
            }
            // The profile fields through "devid" are sent only when a nickname is given. A null or
            // empty country falls back to the default locale's country, which is appended
            // unencoded.
            if (nickname != null) {
                if (countryCode == null || countryCode.length() == 0) {
                    countryCode = Locale.getDefault().getCountry();
                }
                sb.append("&");
                sb.append("n");
                sb.append("=");
                sb.append(URLEncoder.encode(nickname, "UTF-8"));
                sb.append("&");
                sb.append("g");
                sb.append("=");
                sb.append(gender);
                sb.append("&");
                sb.append("c");
                sb.append("=");
                sb.append(countryCode);
                sb.append("&");
                sb.append("ii");
                sb.append("=");
                sb.append(0);
                if (AppUtils.cachedLocation != null) {
                    sb.append("&");
                    sb.append("lc");
                    sb.append("=");
                    sb.append(AppUtils.cachedLocation.toString());
                } else {
                    sb.append("&");
                    sb.append("lc");
                    sb.append("=");
                    sb.append("0.0,0.0");
                }
                // Unlike the earlier optional fields, these are tested only for null, so empty
                // strings are still sent as empty values.
                if (sendToAll != null) {
                    sb.append("&");
                    sb.append("l");
                    sb.append("=");
                    sb.append(URLEncoder.encode(sendToAll, "UTF-8"));
                }
                if (location != null) {
                    sb.append("&");
                    sb.append("rea");
                    sb.append("=");
                    sb.append(URLEncoder.encode(location, "UTF-8"));
                }
                if (status != null) {
                    sb.append("&");
                    sb.append("u");
                    sb.append("=");
                    sb.append(URLEncoder.encode(status, "UTF-8"));
                }
                if (password != null) {
                    sb.append("&");
                    sb.append("wd=");
                    sb.append(URLEncoder.encode(password, "UTF-8"));
                }
                int defaultFlag = AppPrefs.DEFAULT_FLAG;
                // The saved referrer keeps being sent as "f" until ReportRequest.report clears it
                // after a successful report.
                String stored = context.getSharedPreferences("rxs", 0).getString("referer", "");
                if (stored != null && stored.length() > 0) {
                    sb.append("&");
                    sb.append("f");
                    sb.append("=");
                    sb.append(URLEncoder.encode(stored, "UTF-8"));
                }
                sb.append("&devid=");
                sb.append(URLEncoder.encode(DeviceIdProvider.getDeviceId(context), "UTF-8"));
            }
            if (senderId != null && senderId.length() > 0) {
                sb.append("&");
                sb.append("em");
                sb.append("=");
                sb.append(URLEncoder.encode(senderId, "UTF-8"));
            }
            if (rnd != 0) {
                sb.append("&");
                sb.append("bir");
                sb.append("=");
                sb.append(rnd);
            }
            sb.append("&tz=");
            // The offset is in half-hour units with truncation toward zero, e.g. UTC+9 gives
            // 32400000 / 1800000 = 18. Daylight saving is not counted.
            sb.append(TimeZone.getDefault().getRawOffset() / 1800000);
            try {
                // Any failure fetching the advertising ID is swallowed, so login still goes ahead
                // without "rdid". A null or empty ID is also left out.
                String adId = AdIdProvider.get(context).getId();
                if (adId != null && adId.length() > 0) {
                    sb.append("&rdid=");
                    sb.append(URLEncoder.encode(adId, "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("&");
            AppUtils.appendCommonParams(context, sb);
            // The RSA-derived key is used here rather than the session key, because no session key
            // exists before login. A failed encode posts "ed" as "".
            this.http.putString("ed", EncryptedRequest.encodeWithRsaKey(sb.toString()));
            this.http.putInt(1, "A");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
