/*
 * Routes one ResultCallback result to one of two profile screens, chosen by the action code fixed
 * at construction. Action 1 treats target as an OthersProfileActivity and extra as a String, and
 * posts a ProfileTask carrying the result code and object to that activity's UI thread. Any other
 * action treats target as an OthersProfileActivityInstant and extra as a UserEntry, and opens a
 * ReportDialog for that entry's user id. A target or extra of the wrong type throws
 * ClassCastException at the cast.
 */
package app.chat;

import callback.ResultCallback;
import app.chat.model.UserEntry;
import app.telvidex.dialog.ReportDialog;
import app.telvidex.school.OthersProfileActivity;
import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.ProfileCallback;
import app.telvidex.school.TouristMainActivity;

public final class ActionCallback implements TouristMainActivity.CardAdapter.PositionListener, ResultCallback {
    public final int action;
    public final Object target;
    public final Object extra;
    /**
     * The action only selects the branch in onResult; target and extra are stored as given and
     * cast there.
     */
    public ActionCallback(int i, Object t, Object e) {
        this.action = i;
        this.target = t;
        this.extra = e;
    }

    @Override
    public final void onResult(int i, Object obj) {
        int i2 = this.action;
        Object e = this.extra;
        Object t = this.target;
        switch (i2) {
            case 1:
                OthersProfileActivity othersProfileActivity = (OthersProfileActivity) t;
                String str = (String) e;
                int i3 = OthersProfileActivity.DEFAULT_VALUE;
                // getClass() throws NullPointerException at once if the target is null, before any
                // task is built.
                othersProfileActivity.getClass();
                // runOnUiThread runs the task at once when already on the UI thread and queues it
                // otherwise; the task gets the activity, result code, result object, string extra
                // and 0.
                othersProfileActivity.runOnUiThread(new ProfileTask(othersProfileActivity, i, obj, str, 0));
                return;
            default:
                OthersProfileActivityInstant othersProfileActivityInstant = (OthersProfileActivityInstant) t;
                UserEntry userEntry = (UserEntry) e;
                int i4 = OthersProfileActivityInstant.INITIAL_INDEX;
                othersProfileActivityInstant.getClass();
                // This branch ignores the result code and object; the dialog gets a
                // ProfileCallback with code 3 and the same activity and entry.
                new ReportDialog(othersProfileActivityInstant, userEntry.getUser().userId, new ProfileCallback(3, othersProfileActivityInstant, userEntry)).show();
                return;
        }
    }
}
