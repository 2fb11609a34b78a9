package app.rtc;

/**
 * Holds the type of the room-join callbacks.
 */
public interface AnimCallbackArgs {

    /**
     * What is told of the room's parameters once the join has answered (see PeerOwnerListener).
     */
    interface TransportCallbacks {
    }
}
