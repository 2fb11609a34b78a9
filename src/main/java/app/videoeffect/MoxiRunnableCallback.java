/*
 * Result callback for a request made from MoxiActivity. It stores the activity, a ChatUser and
 * four further values at construction. When a result arrives, it passes them with the code and
 * result to MoxiActivity.handleCallResponse.
 */
package app.videoeffect;

import app.chat.model.ChatUser;
import app.telvidex.hi.videochat.MoxiActivity;

import callback.ResultCallback;

public final  class MoxiRunnableCallback implements ResultCallback {

   public final MoxiActivity activity;
   public final ChatUser holder;
   public final boolean cached;
   public final String key;
   public final String value;
   public final boolean enabled;


    public MoxiRunnableCallback(
            MoxiActivity activity,
            ChatUser holder,
            boolean cached,
            String key,
            String value,
            boolean enabled
    ) {
        this.activity = activity;
        this.holder = holder;
        this.cached = cached;
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public final void onResult( int code, Object result) {
        // Argument order differs from field order: code, activity, holder, result, key, value,
        // cached, enabled.
        MoxiActivity moxiActivity = this.activity;
        // onResult may arrive on any thread. handleCallResponse runs on the UI thread with the
        // values captured at construction.
        moxiActivity.runOnUiThread( () ->MoxiActivity.handleCallResponse(code, moxiActivity,
                holder, result, key, value, cached, enabled ) );
    }
}
