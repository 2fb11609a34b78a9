/*
 * Turns a Graph API user JSON object into the arguments for
 * FirstTimeLoginActivity.finishNewUserSignup. It reads the optional link and email, maps gender
 * onto the launch builder's mode, sets the user name, and takes the token string and user id from
 * the current AccessToken. Any exception on the way is printed and signup is skipped. The progress
 * dialog is dismissed in every case.
 */
package app.telvidex.school;

import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.telvidex.hi.FirstTimeNewUsrActivity;

final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    final int mode;
    final FirstTimeLoginActivity activity;

    FacebookProfileCallback(FirstTimeLoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            object.toString();
            final String link;
            // A missing link becomes the empty string, while a missing email becomes null, so
            // later code sees the two absences differently.
            if (object.has("link")) {
                link = object.getString("link");
            } else {
                link = "";
            }
            String email;
            if (object.has("email")) {
                email = object.getString("email");
            } else {
                email = null;
            }
            FirstTimeNewUsrActivity.ActivityLauncher.LaunchIntentBuilder builder = new FirstTimeNewUsrActivity.ActivityLauncher.LaunchIntentBuilder(activity);
            if (object.has("gender")) {
                // Only the exact string "male" gives mode 0; any other value, such as "female",
                // gives mode 1. With no gender field, setMode is not called.
                if (object.getString("gender").equals("male")) {
                    builder.setMode(0);
                } else {
                    builder.setMode(1);
                }
            }
            // getString throws JSONException when name is absent, which jumps to the catch and
            // skips signup.
            builder.setUserName(object.getString("name"));

            object.getString("name");
            Parcelable.Creator<AccessToken> creator = AccessToken.CREATOR;
            // If no token is current, the next call on token throws, and the catch below absorbs
            // it.
            final AccessToken token = AccessToken.getCurrentAccessToken();
            // The token's user id is passed both raw and through AppUtils.md5Hex.
            FirstTimeLoginActivity.finishNewUserSignup(activity, mode, object.optString("name", null),
                    token.getToken(), AppUtils.md5Hex(token.getUserId()), email, link, token.getUserId(), builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try/catch so the progress dialog is dismissed after both success and
        // failure.
        ChatDataHelper.dismissProgress();
    }
}
