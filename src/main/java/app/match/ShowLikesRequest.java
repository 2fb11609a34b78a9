/*
 * Request type for the "showl" endpoint. enqueue wraps str and the callback in a CallbackTask and
 * hands it to the executor taken from ChatDataHelper.
 */
package app.match;

import app.account.ChatDataHelper;
import app.account.CdnConfig;
import callback.ResultCallback;

import java.util.concurrent.ExecutorService;

public final class ShowLikesRequest extends ApiRequest {
    /**
     * The executor is read once, when the class is initialised, so a later reassignment of
     * ChatDataHelper.executor is not seen here.
     */
    private static ExecutorService executor = ChatDataHelper.executor;

    public static void enqueue(String str, ResultCallback resultCallback) {
        executor.execute(new CallbackTask(str, resultCallback));
    }

    public ShowLikesRequest(boolean z, boolean z2) {
        super(z, z2);
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://api.service.example/match/showl");
    }
}
