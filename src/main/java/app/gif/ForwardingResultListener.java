/*
 * Adapts a ResultCallback to a WordLoader: each result object is handed unchanged to
 * WordLoader.onWordsLoaded with the held loader.
 */
package app.gif;

public final class ForwardingResultListener
        implements SuggestionPopup.ResultCallback {

    public final SuggestionPopup.WordLoader target;

    public ForwardingResultListener(SuggestionPopup.WordLoader target) {
        this.target = target;
    }

    @Override
    public final void onResult(Object obj) {
        SuggestionPopup.WordLoader.onWordsLoaded(target, obj);
    }
}
