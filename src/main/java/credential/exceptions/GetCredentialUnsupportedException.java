/*
 * Exception for credential retrieval being unsupported; it takes a String message rather than a
 * CharSequence.
 */
package credential.exceptions;

public final class GetCredentialUnsupportedException extends CredentialException {

    public GetCredentialUnsupportedException(String message) {
        super(message, "androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION");
    }
}
