/*
 * Hides the given layout, records isShownHobby as false in the "iSH" preferences through an
 * asynchronous apply(), then clears the guide-showing state. Unlike ChatFragment, it never chains
 * into another guide.
 */
package app.telvidex.school;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

final class HobbyBannerClickListener implements View.OnClickListener {
    final RelativeLayout layout;
    final EditActivityInstant activity;

    HobbyBannerClickListener(EditActivityInstant activity2, RelativeLayout relativeLayout) {
        activity = activity2;
        layout = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        layout.setVisibility(View.GONE);
        EditActivityInstant.getActivity(activity).getSharedPreferences("iSH", Context.MODE_PRIVATE).edit()
                .putBoolean("isShownHobby", false).apply();
        EditActivityInstant.clearGuideShowing(activity);
    }
}
