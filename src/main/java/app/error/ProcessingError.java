/*
 * An Error subclass that carries only a message and needs no throws declaration.
 */
package app.error;

public final class ProcessingError extends Error {

    public ProcessingError(String msg) {
        super(msg);
    }
}
