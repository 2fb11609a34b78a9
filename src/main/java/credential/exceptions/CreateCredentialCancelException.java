/*
 * Exception for a user cancelling credential creation, tagged with the fixed user-canceled type
 * string.
 */
package credential.exceptions;

public final class CreateCredentialCancelException extends CredentialException {
    public CreateCredentialCancelException(CharSequence message) {
        super(message, "android.credentials.CreateCredentialException.TYPE_USER_CANCELED");
    }
}
