/*
 * Click listener whose type selects the action. Type 0 toggles a hobby on a
 * SetHobbyActivityInstant row. Type 1 toggles the tags of a main card. Any other type opens a
 * report dialog for the user in arg.
 */
package app.telvidex.school;

import android.app.Activity;
import android.view.View;

import app.telvidex.dialog.ReportAbuseDialog;
import app.chat.model.UserEntry;

public final class MultiClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object arg;

    public MultiClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.arg;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // Target and arg go straight to static helpers and must match the type code, or
                // the cast throws ClassCastException.
                SetHobbyActivityInstant.HobbyAdapter.toggleHobby((SetHobbyActivityInstant.HobbyAdapter) obj2, (SetHobbyActivityInstant.HobbyViewHolder) obj);
                return;
            case 1:
                MainActivity.CardViewHolder.toggleTags((MainActivity.CardViewHolder) obj2, (Activity) obj);
                return;
            default:
                OthersProfileActivity othersProfileActivity = (OthersProfileActivity) obj2;
                UserEntry userEntry = (UserEntry) obj;
                int i2 = OthersProfileActivity.DEFAULT_VALUE;
                othersProfileActivity.getClass();
                // The dialog gets the user's id and nickname, and its result goes to
                // CallbackDispatcher type 1 with the same activity and UserEntry.
                new ReportAbuseDialog(othersProfileActivity, userEntry.getUser().userId, userEntry.getUser().getNickname(), new CallbackDispatcher(1, othersProfileActivity, userEntry)).show();
                return;
        }
    }
}
