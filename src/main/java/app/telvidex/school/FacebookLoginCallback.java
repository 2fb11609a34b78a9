/*
 * Receives the Facebook login outcome and passes a profile together with the login result to the
 * login handler. If a current profile already exists, it is passed on at once. Otherwise a
 * ProfileTracker is stored in the callback holder and started, and the first profile change stops
 * it and continues the login when a profile is present. Cancel does nothing, and errors are only
 * printed.
 */
package app.telvidex.school;

import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ProfileManager;
import com.facebook.ProfileTracker;

import java.util.Objects;

final class FacebookLoginCallback implements FacebookCallback<com.facebook.login.LoginResult> {
    final FirstTimeLoginActivity.CallbackHolder owner;
    final FirstTimeLoginActivity.LoginHandler callback;

    FacebookLoginCallback(FirstTimeLoginActivity.CallbackHolder owner, FirstTimeLoginActivity.LoginHandler callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(com.facebook.login.LoginResult result) {
        // Reads the current profile from ProfileManager, not from result.
        Profile profile = ProfileManager.getInstance().getCurrentProfile();
        // getClass() on the access token throws NullPointerException if the result carries no
        // token, before the handler runs.
        if (profile != null) {
            result.getAccessToken().getClass();
            ((FirstTimeLoginActivity.LoginHandler) this.callback).onLoggedIn(profile, result);
            return;
        }
        // No profile yet: wait for it to arrive, then continue the login
        ProfileTracker tracker = new ProfileTracker() {
            @Override
            protected final void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                FacebookLoginCallback outer = FacebookLoginCallback.this;
                // Tracking stops on the first change event even when both profiles are null, and
                // then the handler is not called.
                FirstTimeLoginActivity.CallbackHolder.getCallback(outer.owner).stopTracking();
                // The new profile is used when present; the old one is used only when the new one
                // is null.
                if (newProfile != null) {
                    oldProfile = newProfile;
                } else if (oldProfile == null) {
                    oldProfile = null;
                }
                if (oldProfile != null) {
                    Objects.toString(oldProfile.getId());
                    result.getAccessToken().getClass();
                    ((FirstTimeLoginActivity.LoginHandler) outer.callback).onLoggedIn(oldProfile, result);
                }
            }
        };
        // The tracker is stored in the holder before it starts, so the listener above can fetch it
        // back from there to stop it.
        FirstTimeLoginActivity.CallbackHolder.setCallback(owner, tracker);
        FirstTimeLoginActivity.CallbackHolder.getCallback(owner).startTracking();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(FacebookException error) {
        // The login handler is not called on error.
        error.printStackTrace();
        error.toString();
    }
}
