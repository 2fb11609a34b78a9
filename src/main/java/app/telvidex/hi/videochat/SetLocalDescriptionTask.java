/*
 * Hands a PeerConfig to the chat activity's setLocalDescription, printing any exception instead of
 * letting it escape the Runnable.
 */
package app.telvidex.hi.videochat;

import app.rtc.PeerSignaling;

public final class SetLocalDescriptionTask implements Runnable {
    public final ChatSessionOwnerD owner;
    /**
     * Despite its name this holds the peer configuration, not a session description.
     */
    public final PeerSignaling.PeerConfig description;

    public SetLocalDescriptionTask(ChatSessionOwnerD owner, PeerSignaling.PeerConfig description) {
        this.owner = owner;
        this.description = description;
    }

    @Override
    public final void run() {
        PeerSignaling.PeerConfig peerConfig = this.description;
        this.owner.getClass();
        try {
            MoxiChatActivity.setLocalDescription(this.owner.activity, peerConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
