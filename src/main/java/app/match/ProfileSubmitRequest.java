/*
 * Prepares a profile submission whose query is assembled and encrypted into the single http field
 * ed when the object is built. getUrl sends it to CdnConfig.serverUrl with "s" appended. For user
 * ids that AppUtils.isFakeEmail accepts, the given device name is normalised and extended with the
 * SDK level, the app version code and the device model. execute and executeWithTimeout return 0
 * without sending when such an id has an empty deviceName.
 */
package app.match;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;

public final class ProfileSubmitRequest extends ApiRequest {
    private String deviceName;
    private final String userId;

    public ProfileSubmitRequest(Context context, String userId, String deviceName, String extra, long time) {
        super(true, true);
        this.deviceName = "";
        this.userId = userId;
        try {
            if (AppUtils.isFakeEmail(userId)) {
                deviceName = buildDeviceName(context, deviceName);
            }
            this.deviceName = deviceName;
            StringBuilder params = new StringBuilder();
            params.append("t").append("=").append(userId);
            params.append("&d=").append(URLEncoder.encode(deviceName, "UTF-8"));
            params.append("&m=").append(time);
            params.append("&of=2&");
            if (extra != null && extra.length() > 0) {
                params.append("d2=").append(URLEncoder.encode(extra, "UTF-8")).append("&");
            }
            AppUtils.appendCommonParams(context, params);
            this.http.putString("ed", EncryptedRequest.encodeWithStoredKey(params.toString()));
        } catch (UnsupportedEncodingException e) {
        }
    }

    private static String buildDeviceName(Context context, String input) {
        String deviceModel = "";
        // Spaces, dots, commas, apostrophes and exclamation marks are removed and the rest is
        // lowercased. Example: "My Phone!" becomes "myphone".
        input = input.replace(" ", "").replace(".", "").replace(",", "").replace("'", "").replace("!", "").toLowerCase();
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The manufacturer is prefixed only when the model does not already start with it.
            // Manufacturer "M" and model "M Z1" give "M Z1"; model "Z1" gives "M Z1" too.
            if (!model.startsWith(manufacturer)) {
                deviceModel = manufacturer + " " + model;
            } else {
                deviceModel = model;
            }
        } catch (Exception e) {
        }
        StringBuilder sb = TextBuilder.concatBuilder(input, "_Android_");
        // 3 is kept if reading SDK_INT throws NumberFormatException.
        int sdkVersion = 3;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return sb.append(sdkVersion).append("_SayHi_").append(AppUtils.getVersionCode(context)).append("_mod_").append(deviceModel).toString();
    }

    @Override
    protected final String getUrl() {
        return TextBuilder.appendToString(new StringBuilder(), CdnConfig.serverUrl, "s");
    }

    @Override
    public final int execute() {
        // Returning 0 here means nothing is sent.
        if (AppUtils.isFakeEmail(this.userId) && this.deviceName.length() == 0) {
            return 0;
        }
        return super.execute();
    }

    @Override
    public final int executeWithTimeout(int timeoutMs) {
        if (AppUtils.isFakeEmail(this.userId) && this.deviceName.length() == 0) {
            return 0;
        }
        // timeoutMs is not used; the parent always receives 20000.
        return super.executeWithTimeout(20000);
    }
}
