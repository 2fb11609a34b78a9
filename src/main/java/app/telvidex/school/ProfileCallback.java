/*
 * Routes one callback outcome by mode to a card listener, MainActivity or
 * OthersProfileActivityInstant, casting target and extra to what each mode expects. The modes
 * treat eventId differently. Mode 0 ignores it, modes 1 and 3 and higher act only on 0, and mode 2
 * forwards it unchanged to a UI-thread runnable.
 */
package app.telvidex.school;

import app.account.AccountManager2;
import callback.ResultCallback;
import app.chat.ProfileResultRunnable;
import app.chat.model.UserEntry;
import app.chat.model.UserSummary;
import com.yuyakaido.android.cardstackview.Direction;

public final class ProfileCallback implements ResultCallback {
    public final Object extra;
    public final int mode;
    public final Object target;

    public ProfileCallback(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override // callback.ResultCallback
    public final void onResult(int eventId, Object data) {
        int mode = this.mode;
        Object extra = this.extra;
        Object target = this.target;
        switch (mode) {
            case 0:
                MainActivityInstant.CardAdapter.CardListener cardListener = (MainActivityInstant.CardAdapter.CardListener) target;
                String userId = (String) extra;
                Direction direction = Direction.Left;
                // eventId and data are not read, so the left swipe for userId happens after both
                // success and failure.
                cardListener.owner.swipeLeftForUser(userId);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                String key = (String) extra;
                // Needs both a zero eventId and a UserEntry payload. A success carrying any other
                // type is dropped silently.
                if (eventId == 0 && (data instanceof UserEntry)) {
                    UserEntry userEntry = (UserEntry) data;
                    // The entry is cached under key before the UI task is posted, so the cache
                    // already holds it when that task runs.
                    TrackingInstant.infoCache.put(key, userEntry);
                    mainActivity.runOnUiThread(new MultiTaskRunnable(5, mainActivity, new UserSummary(userEntry)));
                    return;
                }
                return;
            case 2:
                OthersProfileActivityInstant othersProfileActivityInstant = (OthersProfileActivityInstant) target;
                String profileId = (String) extra;
                int initialIndex = OthersProfileActivityInstant.INITIAL_INDEX;
                // The runnable receives the raw eventId and data, so success and failure are
                // decided there.
                othersProfileActivityInstant.runOnUiThread(new ProfileResultRunnable(eventId, othersProfileActivityInstant, data, profileId));
                return;
            default:
                OthersProfileActivityInstant profileActivity = (OthersProfileActivityInstant) target;
                // In this branch extra is a UserEntry, while modes 0 to 2 take a String.
                UserEntry entry = (UserEntry) extra;
                int startIndex = OthersProfileActivityInstant.INITIAL_INDEX;
                if (eventId == 0) {
                    // On success the work goes to AccountManager2.executor instead of the UI
                    // thread. A nonzero eventId does nothing.
                    AccountManager2.executor.execute(new androidx.work.impl.r_2(profileActivity, data, entry, 1));
                    return;
                }
                return;
        }
    }
}
