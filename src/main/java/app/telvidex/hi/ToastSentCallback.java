/*
 * Takes the result of querying all capabilities and sends the same toast payload on path /toast to
 * every node found under any capability.
 */
package app.telvidex.hi;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.HashSet;
import java.util.Set;

/** Sends a toast text ({"d": text}) once to every reachable node. */
final class ToastSentCallback implements ResultCallback<CapabilityApi.GetAllCapabilitiesResult> {
    private final GoogleApiClient client;
    private final byte[] data;

    ToastSentCallback(GoogleApiClient client, byte[] data) {
        this.client = client;
        this.data = data;
    }

    @Override
    public void onResult(CapabilityApi.GetAllCapabilitiesResult result) {
        // A failed query sends nothing.
        if (!result.getStatus().isSuccess()) return;
        // Holds the ids already messaged, because a node can appear under several capabilities.
        Set<String> sent = new HashSet<>();
        for (CapabilityInfo info : result.getAllCapabilities().values()) {
            for (Node node : info.getNodes()) {
                // add returns false for an id already sent to, so a node listed under two
                // capabilities gets one message, not two.
                if (sent.add(node.getId())) {
                    Wearable.MessageApi.sendMessage(client, node.getId(), "/toast", data);
                }
            }
        }
    }
}
