/*
 * Holds one shared INSTANCE of this m_2 subclass.
 */
package work;

public final class FontHolder extends androidx.datastore.preferences.protobuf.m_2 {
    public static final FontHolder INSTANCE = new FontHolder();
}
