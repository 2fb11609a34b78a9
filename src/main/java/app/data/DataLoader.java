package app.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.account.AccountManager;
import app.chat.DeferredTaskRunnable;
import app.chat.model.UserSummary;
import app.match.CallbackTask;
import callback.ResultCallback;

import com.ezroid.chatroulette.structs.MyLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the cards of people near the user for the main screen (MainActivity calls it
 * NearbyLoader). One loader exists per location and filter; create() makes it the current one.
 * Each load runs on AccountManager's executor (as a DeferredTaskRunnable), asks the match API for
 * the people of the location's country (the /match/showl feed that CallbackTask requests) and
 * hands the cards not given before to the callback on the caller's handler. While a load runs,
 * hasPending() is true and takePending() can claim its result for another callback.
 */
public final class DataLoader {

    /** Receives the cards of one load; null when the request failed. */
    public interface LoadCallback {
        void onListLoaded(List list);
    }

    private static DataLoader current;

    private final MyLocation location;
    private int filter;
    /** Ids of every card handed out by this loader, so a later load brings only new people. */
    private final ArrayList<String> seen = new ArrayList<>();
    private boolean loading;
    /** Set by takePending: gets the running load's result (code, list) instead of its callback. */
    private ResultCallback takenBy;

    private DataLoader(MyLocation location, int filter) {
        this.location = location;
        this.filter = filter;
    }

    public static DataLoader create(MyLocation location, int filter) {
        current = new DataLoader(location, filter);
        return current;
    }

    /** The loader made by the last create(), or null before the first location arrived. */
    public static DataLoader current() {
        return current;
    }

    public int getFilter() {
        return filter;
    }

    public synchronized boolean hasPending() {
        return loading;
    }

    /** The running load reports to callback.onResult(code, list) instead of its own callback. */
    public synchronized void takePending(ResultCallback callback) {
        takenBy = callback;
    }

    public void load(Activity activity, LoadCallback callback, Handler handler) {
        synchronized (this) {
            loading = true;
            takenBy = null;
        }
        AccountManager.executor.execute(new DeferredTaskRunnable(this, filter, activity.getApplicationContext(),
                callback, handler, seen));
    }

    /** Starts over with another filter: the cards given so far may come again. */
    public void reload(int filter, Activity activity, Handler handler, LoadCallback callback) {
        this.filter = filter;
        synchronized (seen) {
            seen.clear();
        }
        load(activity, callback, handler);
    }

    /**
     * The body of a load, on the worker thread: fetches the feed for the location's country and
     * posts the cards whose id is neither in given (which it then extends) nor the signed-in user's
     * to handler.
     */
    public static void fetch(DataLoader loader, int filter, Context context, LoadCallback callback, Handler handler,
                             List given) {
        final int[] status = new int[1];
        final Object[] feed = new Object[1];
        String country = loader.location == null || loader.location.countryCode == null ? "" : loader.location.countryCode;
        new CallbackTask(country, (code, result) -> {
            status[0] = code;
            feed[0] = result;
        }).run();
        ArrayList<UserSummary> cards = null;
        if (status[0] == 0) {
            cards = new ArrayList<>();
            JSONArray array = (JSONArray) feed[0];
            synchronized (given) {
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    UserSummary card = new UserSummary(json);
                    if (!given.contains(card.id) && !card.id.equals(AccountManager.authToken)) {
                        given.add(card.id);
                        cards.add(card);
                    }
                }
            }
        }
        final int code = status[0];
        final ArrayList<UserSummary> list = cards;
        handler.post(() -> {
            ResultCallback taken;
            synchronized (loader) {
                loader.loading = false;
                taken = loader.takenBy;
                loader.takenBy = null;
            }
            if (taken != null) {
                taken.onResult(code, list);
            } else {
                callback.onListLoaded(list);
            }
        });
    }
}
