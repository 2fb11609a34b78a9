package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import callback.ResultCallback;

/**
 * Google sign-in for the login screens. start() opens Google's account picker and reports the
 * chosen account to the callback as code 0 with a String[]: [0] the account id (the login sends it
 * MD5-hashed), [1] the e-mail, the second credential, [2] the id token, [3] the display name and
 * [4] the photo URL ("" where Google gives none). A canceled or failed sign-in reports Google's
 * status code with the ApiException.
 */
public final class GoogleLoginHelper {
    private static final String KEY = "google_sign_in";

    private GoogleLoginHelper() {
    }

    private static GoogleSignInOptions options() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestEmail()
                .requestProfile().build();
    }

    public static void start(ComponentActivity activity, ResultCallback callback) {
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(KEY, new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    launcher[0].unregister();
                    try {
                        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData())
                                .getResult(ApiException.class);
                        Uri photo = account.getPhotoUrl();
                        callback.onResult(0, new String[]{text(account.getId()), text(account.getEmail()),
                                text(account.getIdToken()), text(account.getDisplayName()),
                                photo == null ? "" : photo.toString()});
                    } catch (ApiException e) {
                        callback.onResult(e.getStatusCode(), e);
                    }
                });
        launcher[0].launch(GoogleSignIn.getClient(activity, options()).getSignInIntent());
    }

    /** Signs the Google account out, so the next start() asks for an account again. */
    public static void signOut(Context context) {
        GoogleSignIn.getClient(context, options()).signOut();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
