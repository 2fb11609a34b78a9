package credential.exceptions;

/**
 * Converts the message to a String; a null message stays null.
 */
public abstract class CredentialException extends Exception {

    public CredentialException(CharSequence message, String type) {
        super(message != null ? message.toString() : null);
    }
}
