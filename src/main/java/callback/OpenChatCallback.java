package callback;

import android.content.Intent;

import app.message.MessageFragment;

/**
 * Result of fetching an unknown user before its chat opens: the chat intent is started only when
 * the fetch succeeded (code 0).
 */
public final class OpenChatCallback implements ResultCallback {
    public final MessageFragment.MessageAdapter adapter;
    public final Intent intent;

    public OpenChatCallback(MessageFragment.MessageAdapter adapter, Intent intent) {
        this.adapter = adapter;
        this.intent = intent;
    }

    @Override
    public final void onResult(int code, Object data) {
        MessageFragment.MessageAdapter.launchAfterCheck(adapter, intent, code);
    }
}
