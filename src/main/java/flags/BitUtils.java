package flags;

/**
 * Bit tests on int flag sets.
 */
public final class BitUtils {
    private BitUtils() {
    }

    /** True when the two values share a set bit, e.g. a mode value and the flag it is checked for. */
    public static boolean isSet(int value, int flag) {
        return (value & flag) != 0;
    }

    /** True when value is exactly expected, e.g. a screen's current step and the step it is checked for. */
    public static boolean matches(int value, int expected) {
        return value == expected;
    }
}
