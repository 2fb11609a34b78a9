/*
 * Executor task that calls SuggestionPopup.loadWords for one popup; its ForwardingResultListener
 * is stored as a SuggestionPopup.ResultCallback, so it implements that interface.
 */
package app.gif;

public final class LoadWordsTask implements Runnable {
    public final SuggestionPopup popup;
    public final SuggestionPopup.ResultCallback callback;

    public LoadWordsTask(SuggestionPopup popup, ForwardingResultListener callback) {
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public void run() {
        SuggestionPopup.loadWords(popup, callback);
    }
}
