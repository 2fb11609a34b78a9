package callback;

/**
 * Receives the outcome of an asynchronous task: a result code and the data that goes with it.
 */
public interface ResultCallback {
    void onResult(int code, Object data);
}
