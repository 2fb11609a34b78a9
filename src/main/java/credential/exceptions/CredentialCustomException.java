/*
 * Credential exception whose caller-chosen type is passed through unchanged.
 */
package credential.exceptions;

public final class CredentialCustomException extends CredentialException {

    public CredentialCustomException(CharSequence message, String type) {
        super(message, type);
    }
}
