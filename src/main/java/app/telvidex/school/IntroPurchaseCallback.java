package app.telvidex.school;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AccountManager;
import app.account.AccountManager2;
import app.billing.ProfileNavigator;
import app.data.DataLoader;
import callback.ResultCallback;
import app.chat.GotMatchRunnable;
import app.chat.model.ChatUser;
import app.chat.model.UserEntry;
import app.match.ApiBase;
import com.yuyakaido.android.cardstackview.Direction;

import common.customview.MyEditTextInstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared callback routed by kind, where each kind fixes the types of target, value and o. Kind 5
 * and anything above 6 go to the hobby branch. onListFetched ignores kind and always expects a
 * MainActivity with a CardStackAdapter.
 */
public final class IntroPurchaseCallback implements ResultCallback, DataLoader.LoadCallback {
    public final int kind;
    public final Object target;
    public final Object value;

    public IntroPurchaseCallback(int kind, Object target1, Object value) {
        this.kind = kind;
        target = target1;
        this.value = value;
    }

    @Override
    public final void onListLoaded(List list) {
        MainActivity.onNearbyLoaded((MainActivity) target, (MainActivity.CardStackAdapter) value, list);
    }

    @Override
    public final void onResult(int i, Object o) {
        int kind = this.kind;
        Object value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    MainActivityCallback callback = (MainActivityCallback) target;
                    String s = (String) value;
                    callback.getClass();
                    if (i == 0) {
                        // o must be a String[] with the reason at index 1 and the text at index 2.
                        // The report runs on a worker thread while the card is swiped away at
                        // once, without waiting for it.
                        AccountManager.executor.execute(new TaskRunnable(callback, o, s, 0));
                        Direction direction = Direction.Left;
                        callback.activity.swipeLeftIfTop(s);
                    }
                    return;
                }
            case 1:
                {
                    Activity activity = (BillingNewActivity) target;
                    BillingNewActivity.IntroBillingDialog dialog = (BillingNewActivity.IntroBillingDialog) value;
                    WeakReference<AppCompatActivity> activityRef = BillingNewActivity.activityRef;
                    activity.getClass();
                    if (i == 0) {
                        activity.runOnUiThread(new MultiTaskRunnable(2, dialog, o));
                    }
                    return;
                }
            case 2:
                {
                    FirstTimeLoginActivityInstant activity = (FirstTimeLoginActivityInstant) target;
                    ResultCallback callback = (ResultCallback) value;
                    int noFlags = FirstTimeLoginActivityInstant.NO_FLAGS;
                    activity.getClass();
                    if (i == 0) {
                        // The new entry first, then up to five saved ones
                        ArrayList list = new ArrayList<>();
                        list.add(o.toString());
                        List phoneNumbers = AccountManager2.phoneNumbers;
                        // A null or empty saved list sends only the new entry. The loop stops at
                        // six entries, so 8 saved numbers give the new one plus the first 5.
                        if (phoneNumbers != null && phoneNumbers.size() > 0) {
                            Iterator iterator = phoneNumbers.iterator();
                            do {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                list.add((String) iterator.next());
                            } while (list.size() < 6);
                        }
                        if (ApiBase.checkReady(activity, callback)) {
                            AccountManager2.executor.execute(new app.match.MultiTaskRunnable(activity, list, callback, 1));
                        }
                    } else {
                        // On failure no request is made, and callback gets the same code with
                        // null.
                        callback.onResult(i, null);
                    }
                    return;
                }
            case 3:
                {
                    GotMatchActivity activity = (GotMatchActivity) target;
                    ChatUser user = (ChatUser) value;
                    int flag = GotMatchActivity.DEFAULT_VALUE;
                    activity.getClass();
                    // Opens the profile and finishes whatever i is. o must be a String.
                    ProfileNavigator.openChatWithMessage(activity, user, (String) o);
                    activity.finish();
                    return;
                }
            case 4:
                {
                    GotMatchActivityInstant instant = (GotMatchActivityInstant) target;
                    MyEditTextInstant editText = (MyEditTextInstant) value;
                    int flag = GotMatchActivityInstant.DEFAULT_VALUE;
                    instant.getClass();
                    if (i == 0) {
                        // Only success posts the edit-text update.
                        instant.runOnUiThread(new GotMatchRunnable(instant, editText, 0));
                    }
                    return;
                }
            case 6:
                {
                    OthersProfileActivity activity = (OthersProfileActivity) target;
                    UserEntry entry = (UserEntry) value;
                    int defaultValue = OthersProfileActivity.DEFAULT_VALUE;
                    activity.getClass();
                    if (i == 0) {
                        // Only success sends the report. o must be a String[] read as id, numeric
                        // reason and text.
                        AccountManager.executor.execute(new TaskRunnable(activity, o, entry, 2));
                    }
                    return;
                }
            default:
                {
                    SetHobbyActivityInstant instant = (SetHobbyActivityInstant) target;
                    String s = (String) value;
                    int defaultType = SetHobbyActivityInstant.DEFAULT_TYPE;
                    instant.getClass();
                    // Runs for every code, failures included, so onHobbiesLoaded must check i
                    // itself.
                    instant.runOnUiThread(() -> SetHobbyActivityInstant.onHobbiesLoaded(i, instant, o, s));
                    return;
                }
        }
    }
}
