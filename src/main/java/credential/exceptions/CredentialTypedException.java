/*
 * General credential exception carrying a type string supplied by the caller.
 */
package credential.exceptions;

public final class CredentialTypedException extends CredentialException {
    public CredentialTypedException(CharSequence message, String type) {
        super(message, type);
    }
}
