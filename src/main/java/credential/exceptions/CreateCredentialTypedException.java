/*
 * Create-credential exception whose type string is chosen by the caller.
 */
package credential.exceptions;

public final class CreateCredentialTypedException extends CredentialException {
    public CreateCredentialTypedException(CharSequence message, String type) {
        super(message, type);
    }
}
