package app.match;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import app.account.AccountManager2;
import app.account.ChatDataHelper;
import app.billing.LocationResolver;
import app.matchapi.PhotoOrderRequest;
import callback.ResultCallback;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * One background job per kind; the three values are cast back in run() to what that kind's
 * caller passes:
 * 0 fetches one user's profile (context, user id, callback),
 * 1 saves the photo order for the instant edit screen (context, file names, callback),
 * 5 resolves smiley names into specs (view model, names, live data),
 * 6 turns a device location into a MyLocation (context, location or null, callback).
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public MultiTaskRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MatchGpRequest.send((Context) first, (String) second, (ResultCallback) third);
                return;
            case 1: {
                final Context context = (Context) first;
                final List<String> names = (List<String>) second;
                final ResultCallback callback = (ResultCallback) third;
                try {
                    final PhotoOrderRequest request = new PhotoOrderRequest(context, names);
                    final int code = request.execute();
                    // true only when the response carried a new account state ("as").
                    boolean stateChanged = false;
                    if (code == 0) {
                        AccountManager2.phoneNumbers = new ArrayList(names);
                        if (request.response.has("as")) {
                            AccountManager2.accountState = request.response.optInt("as", AccountManager2.accountState);
                            stateChanged = true;
                        }
                        if (request.response.has("ut")) {
                            ChatDataHelper.lastSyncTime = request.response.optLong("ut", ChatDataHelper.lastSyncTime);
                        }
                    }
                    callback.onResult(code, stateChanged);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(159, null);
                }
                return;
            }
            case 5:
                SmileyPanel.SmileyViewModel.Companion.resolvePluginItems((SmileyPanel.SmileyViewModel) first,
                        (ArrayList<String>) second, (MutableLiveData) third);
                return;
            case 6:
                LocationResolver.resolveLocation((Context) first, (Location) second, (ResultCallback) third);
                return;
        }
    }
}
