/*
 * Exception for retrieval finding no credential; the one-argument constructor uses the fixed
 * no-credential type.
 */
package credential.exceptions;

public final class GetCredentialNoCredentialException extends CredentialException {

    public GetCredentialNoCredentialException(CharSequence message) {
        super(message, "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL");
    }

    public GetCredentialNoCredentialException(CharSequence message, String type) {
        super(message, type);
        // The check runs after super has stored the type. An empty type throws
        // IllegalArgumentException, and a null type throws NullPointerException at length().
        if (type.length() <= 0) {
            throw new IllegalArgumentException("type must not be empty".toString());
        }
    }
}
