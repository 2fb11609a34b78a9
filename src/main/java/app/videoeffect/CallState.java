package app.videoeffect;

/**
 * Mode of the call screens. MoxiActivity reads it once and does not use the value.
 */
public final class CallState {

    public static int mode = 0;

    private CallState() {
    }
}
