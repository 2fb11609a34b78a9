// Stands in for WebRTC's SessionDescription: a plain holder of an SDP type and text.
// The stand-in engine has no media; the text is only what PeerConnection writes.
package org.webrtc;

import java.util.Locale;

public class SessionDescription {

    public enum Type {
        OFFER,
        ANSWER;

        /** "offer" or "answer", as the signalling messages write it. */
        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
