/*
 * Callback that reports an integer result code together with a message string.
 */
package app.account;

public interface ResultCallback {
    public void onResult(int result, String msg);
}
