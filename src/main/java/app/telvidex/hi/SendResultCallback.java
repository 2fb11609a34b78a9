/*
 * Handles the lookup of one capability and sends the stored path and payload only if the
 * requesting node is among the nodes that currently have it.
 */
package app.telvidex.hi;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

/** Sends a reply to the node that asked, when that node still has the looked-up capability. */
final class SendResultCallback implements ResultCallback<CapabilityApi.GetCapabilityResult> {
    private final GoogleApiClient client;
    private final String nodeId;
    private final String path;
    private final byte[] data;

    SendResultCallback(GoogleApiClient client, String nodeId, String path, byte[] data) {
        this.client = client;
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    @Override
    public void onResult(CapabilityApi.GetCapabilityResult result) {
        // A failed lookup sends nothing.
        if (!result.getStatus().isSuccess()) return;
        for (Node node : result.getCapability().getNodes()) {
            // The message goes to nodeId itself and never to the other nodes with the capability;
            // if nodeId is not listed, nothing is sent.
            if (node.getId().equals(nodeId)) {
                Wearable.MessageApi.sendMessage(client, nodeId, path, data);
            }
        }
    }
}
