/*
 * Holds the loader, last id, item list, callback and result code of a fetched page. When run, it
 * passes them unchanged to LikeLoader.onPageLoaded, so the page is handled on whatever thread or
 * queue executes this Runnable.
 */
package app.telvidex.school;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class LikePageRunnable implements Runnable {
    public final WhoLikeMeActivity.LikeMeFragment.LikeLoader loader;
    public final long lastId;
    public final List items;
    public final ResultCallback callback;
    public final int code;

    public LikePageRunnable(WhoLikeMeActivity.LikeMeFragment.LikeLoader loader, long lastId, ArrayList items, ResultCallback callback, int code) {
        this.loader = loader;
        this.lastId = lastId;
        this.items = items;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        ResultCallback callback = this.callback;
        int code = this.code;
        WhoLikeMeActivity.LikeMeFragment.LikeLoader.onPageLoaded(loader, lastId, items, callback, code);
    }
}
