/*
 * Exception for an unknown failure while clearing credential state, tagged with a fixed type
 * string.
 */
package credential.exceptions;

public final class ClearCredentialUnknownException extends CredentialException {

    public ClearCredentialUnknownException(CharSequence message) {
        super(message, "android.credentials.ClearCredentialStateException.TYPE_UNKNOWN");
    }
}
