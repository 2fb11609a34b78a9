package callbacks;

import android.content.Context;

import app.matchapi.HobbyListRequest;
import callback.ResultCallback;

/** Runs HobbyListRequest.requestHobbies on the executor for a list that is not cached yet. */
public final class HobbyListRunnable implements Runnable {
    public final Context context;
    public final int categoryId;
    public final String language;
    public final String filter;
    public final ResultCallback callback;

    public HobbyListRunnable(Context context, int categoryId, String language, String filter, ResultCallback callback) {
        this.context = context;
        this.categoryId = categoryId;
        this.language = language;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HobbyListRequest.requestHobbies(context, categoryId, language, filter, callback);
    }
}
