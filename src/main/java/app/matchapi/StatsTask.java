/*
 * Runnable that executes one StatsRequest and copies parts of a successful reply into
 * ChatDataHelper. For type 1 it stores lf into batchSize and reads a as the amount; for type 2 it
 * stores slk into unreadCount. The callback gets the result code and the amount, which stays 0
 * unless type is 1 and the request succeeded.
 */
package app.matchapi;

import app.account.ChatDataHelper;
import app.match.ApiRequest;
import callback.ResultCallback;

public final class StatsTask implements Runnable {
    public final int type;
    public final int value;
    public final ResultCallback callback;

    public StatsTask(int type, int value, ResultCallback callback) {
        this.type = type;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int type = this.type;
        int value = this.value;
        ResultCallback callback = this.callback;
        try {
            ApiRequest request = new StatsRequest(type, value);
            int resultCode = request.execute();
            int amount = 0;
            if (resultCode == 0) {
                if (type == 1) {
                    // optInt falls back to the current value, so a missing lf leaves batchSize
                    // unchanged.
                    ChatDataHelper.batchSize = request.response.optInt("lf", ChatDataHelper.batchSize);
                    amount = request.response.optInt("a", 0);
                }
                if (type == 2) {
                    ChatDataHelper.unreadCount = request.response.optInt("slk", ChatDataHelper.unreadCount);
                }
            }
            callback.onResult(resultCode, amount);
        } catch (Exception e) {
            // An exception is only printed; the callback is not called in that case.
            e.printStackTrace();
        }
    }
}
