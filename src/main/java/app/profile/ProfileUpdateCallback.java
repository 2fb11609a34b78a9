package app.profile;

import app.account.ChatDataHelper;
import callback.ResultCallback;

/**
 * Answer to a country update that an account manager (AccountManager or AccountManager2) sent
 * after a location fix, kind 3: once the server has taken the country, it becomes the one later
 * fixes are compared with.
 */
public final class ProfileUpdateCallback implements ResultCallback {
    public final int kind;
    public final Object owner;
    public final String country;

    public ProfileUpdateCallback(int kind, Object owner, String country) {
        this.kind = kind;
        this.owner = owner;
        this.country = country;
    }

    @Override
    public final void onResult(int code, Object data) {
        if (code == 0) {
            ChatDataHelper.selfId = country;
        }
    }
}
