package app.telvidex.school;

import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONObject;

import app.account.ChatDataHelper;
import app.billing.AppUtils;

final class FacebookProfileCallback implements GraphRequest.d_2 {
    final int mode;
    final FirstTimeLoginActivity activity;

    FacebookProfileCallback(FirstTimeLoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void a(JSONObject object) {
        try {
            object.toString();
            final String link;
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
            FirstTimeNewUsrActivity.UserInfo.Builder builder = new FirstTimeNewUsrActivity.UserInfo.Builder(activity);
            if (object.has("gender")) {
                if (object.getString("gender").equals("male")) {
                    builder.setGender(0);
                } else {
                    builder.setGender(1);
                }
            }
            // "name" is required: getString throws when it is absent, which lands in the catch
            // with no signup.
            builder.setName(object.getString("name"));
            object.getString("name");
            Parcelable.Creator<AccessToken> creator = AccessToken.CREATOR;
            final AccessToken token = AccessToken.b_2.b();
            // The token's k() value is passed both raw and through AppUtils.digest.
            FirstTimeLoginActivity.finishNewUserSignup(activity, mode, object.optString("name", null),
                    token.l(), AppUtils.digest(token.k()), email, link, token.k(), builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and failure, so the progress dialog is always dismissed.
        ChatDataHelper.dismissProgress();
    }
}
