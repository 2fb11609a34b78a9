// Stands in for play-services-auth's GoogleSignIn (GoogleSignInOptions and GoogleSignInAccount
// come from play-services-base). Nothing signs in for real: the sign-in intent can be started
// but leads nowhere, and its result is the account a test set with setSignInAccount (stand-in
// only), by default none, which reads as a canceled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static GoogleSignInAccount resultAccount;
    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    /** Stand-in only, for tests: the account the next sign-in returns (null = the user cancels). */
    public static synchronized void setSignInAccount(GoogleSignInAccount account) {
        resultAccount = account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /** The result of the sign-in activity: the test's account, or a failed task (canceled). */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (resultAccount == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        signedInAccount = resultAccount;
        return Tasks.forResult(resultAccount);
    }

    static synchronized void signOut() {
        signedInAccount = null;
    }
}
