/*
 * Routes one ResultCallback result by the kind chosen at construction: kind 0 swipes a user's card
 * away on success, kind 1 opens a report dialog, and every other kind hands the result to the UI
 * thread as a DeferredActivityTask. The target and payload are cast per kind, so a mismatched pair
 * throws ClassCastException when the result arrives.
 */
package app.telvidex.school;

import callback.ResultCallback;
import app.chat.DeferredActivityTask;
import app.telvidex.dialog.ReportDialog;
import app.chat.model.UserEntry;
import com.yuyakaido.android.cardstackview.Direction;

public final class CallbackDispatcher implements ResultCallback {
    public final int kind;
    public final Object target;
    public final Object payload;

    public CallbackDispatcher(int kind2, Object target2, Object payload2) {
        kind = kind2;
        target = target2;
        payload = payload2;
    }

    @Override
    public final void onResult(final int resultCode, Object obj) {
        switch (kind) {
            case 0:
                TouristCallbackAdapter tourist = (TouristCallbackAdapter) target;
                String userId = (String) payload;
                // Only result code 0 removes the card; any other code leaves it in place.
                if (resultCode == 0) {
                    Direction direction = Direction.Left;
                    tourist.activity.swipeOutCard(userId);
                }
                return;
            case 1:
                OthersProfileActivity op = (OthersProfileActivity) target;
                UserEntry ue = (UserEntry) payload;
                // This branch ignores both resultCode and obj.
                ReportDialog rd = new ReportDialog(op, ue.getUser().userId, new IntroPurchaseCallback(6, op, ue));
                rd.show();
                return;
            default:
                SetHobbyActivity ah = (SetHobbyActivity) target;
                String hobbyId = (String) payload;
                // Any kind other than 0 or 1 lands here; resultCode, obj and the hobby id are
                // passed on unchanged.
                ah.runOnUiThread(new DeferredActivityTask(resultCode, ah, obj, hobbyId));
                return;
        }
    }
}
