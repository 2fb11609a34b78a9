/*
 * Exception for a user cancelling credential retrieval, with the fixed user-canceled type.
 */
package credential.exceptions;

public final class GetCredentialCancelException extends CredentialException {
    public GetCredentialCancelException(CharSequence message) {
        super(message, "android.credentials.GetCredentialException.TYPE_USER_CANCELED");
    }
}
