/*
 * A FilterPanel built on the given activity that also keeps a reference to the chat activity.
 */
package app.telvidex.hi.videochat;

import android.app.Activity;

final class ChatHelperActivity extends FilterPanel {
    final MoxiChatActivity activity2;

    ChatHelperActivity(MoxiChatActivity moxiChatActivity, Activity activity) {
        super(activity);
        this.activity2 = moxiChatActivity;
    }
}
