/*
 * Runnable that carries one of two deferred jobs, chosen by the constructor that built it and
 * recorded in mode. Mode 0 sends a SubmitRequest built from the context, userKey and the string in
 * value. On a successful reply it copies the vip and eye timestamps into ChatDataHelper and
 * reports the result code to the callback. Mode 1 passes its stored ChatManager, key, context and
 * callback straight to ChatManager.dispatch. The fields are typed Object so both jobs fit one
 * class, and run casts them back according to mode.
 */
package app.matchapi;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.billing.AcceptCallback;
import callback.GenericCallback;
import callback.ResultCallback;

public final class DeferredRequestTask implements Runnable {
    /**
     * 0 selects the submit job and 1 the ChatManager dispatch; run treats any value other than 0
     * as dispatch.
     */
    public final int mode;
    public final Context context2;
    public final String userKey;
    public final Object value;
    public final Object callback2;

    public DeferredRequestTask(AppCompatActivity context2, String userKey, String juid, AcceptCallback callback) {
        this.mode = 0;
        this.context2 = context2;
        this.userKey = userKey;
        this.value = juid;
        this.callback2 = callback;
    }

    public DeferredRequestTask(ChatManager value, String userKey, Context appContext, GenericCallback callback) {
        this.mode = 1;
        this.value = value;
        this.userKey = userKey;
        this.context2 = appContext;
        this.callback2 = callback;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            String juid = (String) this.value;
            ResultCallback callback = (ResultCallback) this.callback2;
            try {
                SubmitRequest request = new SubmitRequest(this.context2, this.userKey, juid);
                int resultCode = request.execute();
                // Only result code 0 reads the reply. optLong falls back to the current field, so
                // a key holding a non-number leaves the stored value unchanged.
                if (resultCode == 0) {
                    if (request.response.has("vip")) {
                        ChatDataHelper.blockUntil = request.response.optLong("vip", ChatDataHelper.blockUntil);
                    }
                    if (request.response.has("eye")) {
                        ChatDataHelper.pauseUntil = request.response.optLong("eye", ChatDataHelper.pauseUntil);
                    }
                }
                callback.onResult(resultCode, null);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception anywhere in the try block is reported as result code 159 with no
                // data.
                callback.onResult(159, null);
            }
        } else {
            ChatManager.dispatch((ChatManager) this.value, this.userKey, this.context2, (GenericCallback) this.callback2);
        }
    }
}
