package app.telvidex.hi.videochat;

import app.account.ChatDataHelper;
import app.billing.AnimationLoader;
import app.rtc.PeerConnectionClient;
import app.rtc.PeerSignaling;
import app.videoeffect.VideoEffect;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The call screen's side of the room. The room tells it from its own thread; the descriptions and
 * what touches views are posted to the UI thread.
 */
final class ChatSessionOwnerD implements PeerSignaling.PeerSignalingListener {

    final MoxiChatActivity activity;
    private final ChatSessionOwner sessionOwner;
    private final long createdAt = System.currentTimeMillis();

    ChatSessionOwnerD(MoxiChatActivity activity, ChatSessionOwner sessionOwner) {
        this.activity = activity;
        this.sessionOwner = sessionOwner;
    }

    @Override
    public void onConfigReady(PeerSignaling.PeerConfig config) {
        activity.runOnUiThread(new SetLocalDescriptionTask(this, config));
    }

    @Override
    public void onSessionDescription(SessionDescription sdp) {
        activity.runOnUiThread(new SetRemoteDescriptionTask(sessionOwner, sdp, System.currentTimeMillis() - createdAt));
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        PeerConnectionClient peerClient = MoxiChatActivity.getPeerClient(activity);
        if (peerClient != null) {
            peerClient.addRemoteIceCandidate(candidate);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        PeerConnectionClient peerClient = MoxiChatActivity.getPeerClient(activity);
        if (peerClient != null) {
            peerClient.removeRemoteIceCandidates(candidates);
        }
    }

    /**
     * The room is over: the other end said bye or the channel closed. The call ends.
     */
    @Override
    public void onConnected() {
        activity.runOnUiThread(() -> MoxiChatActivity.endCall(activity));
    }

    /**
     * An effect the other end chose, {"e":"aha","k":"effect","gt":{"<type>":"<key>"}}, is applied
     * to its video; an animation is played too.
     */
    @Override
    public void onMessage(String dest, JSONObject msg) {
        if (!"effect".equals(dest)) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (MoxiChatActivity.isCallEnded(activity)) {
                return;
            }
            for (Object effect : VideoEffect.parseEffects(activity, msg.optJSONObject("gt"))) {
                MoxiChatActivity.applyEffect(activity, true, (VideoEffect) effect);
            }
            // An animation, "<plugin>_<animation>", plays over the call as the chat plays a stamp.
            String animation = msg.optJSONObject("gt") == null ? "" : msg.optJSONObject("gt").optString("2");
            int cut = animation.indexOf('_');
            if (cut > -1) {
                ChatDataHelper.executor.execute(new AnimationLoader(activity, activity.findViewById(R.id.container),
                        "com.sayhi.plugin." + animation.substring(0, cut), animation.substring(cut + 1)));
            }
        });
    }

    @Override
    public void onError(String desc) {
        sessionOwner.onError(desc);
    }
}
