/*
 * Base for the credential exceptions, adding a type string to a message taken from any
 * CharSequence.
 */
package credential.exceptions;

public abstract class CredentialException extends Exception {

    private final String type;

    public CredentialException(CharSequence message, String type) {
        // A null message stays null, and any other CharSequence is converted with toString.
        super(message != null ? message.toString() : null);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
