/*
 * Packs a deferred call into a Runnable. Each of the three constructors fixes kind to 0, 1 or 2 by
 * its parameter types, and run() unpacks the stored fields into the matching static method.
 * Because only the constructors set kind, the casts in run() match the types each constructor
 * accepted.
 */
package app.chat;

import android.app.Activity;

import callback.ResultCallback;
import app.telvidex.school.SetHobbyActivity;
import app.match.StatRequest;
import app.message.WhoLikeMeFragment;

public final class DeferredActivityTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Every kind stores code and passes it as the int argument of the chosen call.
     */
    public final int code;
    public final Object extra;
    public final String text;

    public DeferredActivityTask(int code, SetHobbyActivity target, Object extra, String text) {
        this.kind = 0;
        this.target = target;
        this.code = code;
        this.extra = extra;
        this.text = text;
    }

    public DeferredActivityTask(WhoLikeMeFragment.UnlinkDialogFragment target, Activity extra, int code, String text) {
        this.kind = 1;
        this.target = target;
        this.extra = extra;
        this.code = code;
        this.text = text;
    }

    /**
     * Mind the order: text comes first, and target is a String here rather than an object being
     * called.
     */
    public DeferredActivityTask(String text, String target, int code, ResultCallback extra) {
        this.kind = 2;
        this.text = text;
        this.target = target;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SetHobbyActivity.onHobbiesLoaded((int) this.code, (SetHobbyActivity) this.target, this.extra, (String) this.text);
                return;
            case 1:
                WhoLikeMeFragment.UnlinkDialogFragment.collectResult((WhoLikeMeFragment.UnlinkDialogFragment) this.target, (int) this.code, (String) this.text);
                return;
            // Only the third constructor reaches this branch, so text and target are both Strings.
            default:
                StatRequest.send((String) this.text, (String) this.target, (int) this.code, (ResultCallback) this.extra);
        }
    }
}
