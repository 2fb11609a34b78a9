/*
 * Receives the answer to a query for all capabilities. When the query succeeded, it builds the
 * chat's payload once with AHADataLayerListenerService.buildChatPayload and sends it on path
 * /update_chat to each node listed under the "chat_active" capability.
 */
package app.telvidex.hi;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

/** Pushes a chat's newest messages to each reachable node that shows that chat. */
final class ChatUpdatedCallback implements ResultCallback<CapabilityApi.GetAllCapabilitiesResult> {
    private final Context context;
    private final GoogleApiClient client;
    private final String chatId;

    ChatUpdatedCallback(Context context, GoogleApiClient client, String chatId) {
        this.context = context;
        this.client = client;
        this.chatId = chatId;
    }

    @Override
    public void onResult(CapabilityApi.GetAllCapabilitiesResult result) {
        if (!result.getStatus().isSuccess()) return;
        CapabilityInfo info = result.getAllCapabilities().get("chat_active");
        // No node advertises chat_active, so nothing is built or sent.
        if (info == null) return;
        byte[] data = AHADataLayerListenerService.buildChatPayload(context, chatId);
        // A null payload ends the callback before any message goes out; otherwise the same array
        // is sent to every node.
        if (data == null) return;
        for (Node node : info.getNodes()) {
            Wearable.MessageApi.sendMessage(client, node.getId(), "/update_chat", data);
        }
    }
}
