package app.telvidex.hi.videochat;

import java.util.Locale;

import androidx.appcompat.app.AlertDialog;

import app.rtc.PeerConnectionClient;
import app.rtc.RtcConnection;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The call screen's side of the media engine. The engine tells it from its own thread; what
 * touches views is posted to the UI thread.
 */
final class ChatSessionOwner implements PeerConnectionClient.PeerConnectionEvents {

    final MoxiChatActivity activity;

    // When the media connected; the status shows the time since.
    private volatile long connectedAt = 0;

    ChatSessionOwner(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        RtcConnection connection = MoxiChatActivity.getSignalingClient(activity);
        if (connection != null) {
            connection.sendLocalDescription(sdp);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        RtcConnection connection = MoxiChatActivity.getSignalingClient(activity);
        if (connection != null) {
            connection.sendLocalIceCandidate(candidate);
        }
    }

    @Override
    public void onIceConnected() {
        connectedAt = System.currentTimeMillis();
        activity.runOnUiThread(() -> MoxiChatActivity.onCallConnected(activity));
    }

    @Override
    public void onIceDisconnected() {
        activity.runOnUiThread(new RetryCallTask(this));
    }

    /**
     * Shows the call's length as m:ss once connected.
     */
    @Override
    public void onStatsReady() {
        if (connectedAt == 0) {
            return;
        }
        long seconds = (System.currentTimeMillis() - connectedAt) / 1000;
        String text = String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
        activity.runOnUiThread(new ShowStatusTask(activity, text));
    }

    /**
     * Shows the error; its button ends the call.
     */
    @Override
    public void onError(String description) {
        activity.runOnUiThread(() -> {
            if (!MoxiChatActivity.isCallEnded(activity)) {
                new AlertDialog.Builder(activity)
                        .setMessage(description)
                        .setCancelable(false)
                        .setNeutralButton(android.R.string.ok, new CancelDialogListener(activity))
                        .show();
            }
        });
    }
}
