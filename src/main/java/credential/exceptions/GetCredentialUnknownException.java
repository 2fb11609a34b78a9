/*
 * Exception for an unknown retrieval failure, tagged with the fixed unknown type.
 */
package credential.exceptions;

public final class GetCredentialUnknownException extends CredentialException {

    public GetCredentialUnknownException(CharSequence message) {
        super(message, "android.credentials.GetCredentialException.TYPE_UNKNOWN");
    }
}
