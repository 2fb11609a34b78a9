package app.billing;

import android.content.Context;

import androidx.activity.ComponentActivity;

import com.facebook.login.LoginManager;

import callback.ResultCallback;
import common.GoogleLoginHelper;

/**
 * The social sign-ins of the login screens: signIn is the Google sign-in (GoogleLoginHelper), and
 * signOut leaves both Facebook and Google, as logging out or a deleted account needs.
 */
public final class SignInHelper {
    private SignInHelper() {
    }

    public static void signIn(ComponentActivity activity, ResultCallback callback) {
        GoogleLoginHelper.start(activity, callback);
    }

    public static void signOut(Context context) {
        LoginManager.getInstance().logOut();
        GoogleLoginHelper.signOut(context);
    }
}
