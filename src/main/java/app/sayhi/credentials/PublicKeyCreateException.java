/*
 * Builds a credential-creation exception from a DOM error. The message goes to the parent
 * unchanged, and the type string is the fixed androidx public-key DOM exception prefix followed by
 * the error's getType().
 */
package app.sayhi.credentials;

import credential.errors.DomErrorType;
import credential.exceptions.CredentialCreateException;

public final class PublicKeyCreateException
    extends CredentialCreateException {

    public  PublicKeyCreateException( DomErrorType redirectException, CharSequence chrSeq ) {
        super(chrSeq,"androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" +
                redirectException.getType());
    }
}
