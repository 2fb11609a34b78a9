/*
 * Click handler that hides the given layout and stores isShownVerify as false in the "iSG"
 * preferences. It then either moves on to the hobby guide or clears the guide-showing state.
 */
package app.telvidex.school;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

final class ChatFragment implements View.OnClickListener {
    final RelativeLayout layout;
    final EditActivityInstant activity;

    ChatFragment(EditActivityInstant activity, RelativeLayout relativeLayout) {
        this.activity = activity;
        layout = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        layout.setVisibility(View.GONE);
        EditActivityInstant.getActivity(activity).getSharedPreferences("iSG", Context.MODE_PRIVATE).edit()
                .putBoolean("isShownVerify", false).apply();
        // The hobby guide follows only when it is flagged as shown and the user has no hobbies;
        // otherwise the guide sequence ends here.
        if (EditActivityInstant.isHobbyGuideShown(activity) && !EditActivityInstant.hasHobbies(activity)) {
            EditActivityInstant.showHobbyGuide(activity);
        } else {
            EditActivityInstant.clearGuideShowing(activity);
        }
    }
}
