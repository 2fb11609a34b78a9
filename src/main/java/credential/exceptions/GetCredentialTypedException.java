/*
 * Get-credential exception whose type string comes from the caller.
 */
package credential.exceptions;

public final class GetCredentialTypedException extends CredentialException {

    public GetCredentialTypedException(CharSequence message, String type) {
        super(message, type);
    }
}
