/*
 * Serves as one click listener for two unrelated targets, picked by kind. Kind 0 treats the target
 * as a MatchFragment and opens WhoLikeMeActivity from it; any other kind treats it as a
 * WhoLikeMeFragment.UnmatchDialog and dismisses it. The declared target type is only a common
 * supertype, so each caller must pair the kind with the matching class or the cast fails.
 */
package app.message;

import android.content.Intent;
import android.view.View;

import app.telvidex.school.WhoLikeMeActivity;
import app.billing.ActivityFinisher;

public final class DispatchClickListener implements View.OnClickListener {

    public final int kind;
    public final View.OnCreateContextMenuListener target;

    public DispatchClickListener(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int i = kind;
        View.OnCreateContextMenuListener listener = this.target;
        switch (i) {
            case 0:
                MatchFragment fragment = (MatchFragment) listener;
                int state = MatchFragment.DEFAULT_STATE;
                Intent intent = new Intent(fragment.getActivity(), WhoLikeMeActivity.class);
                fragment.startActivity(intent);
                ActivityFinisher.afterStart(fragment.getActivity());
                return;
            default:
                WhoLikeMeFragment.UnmatchDialog dialog = (WhoLikeMeFragment.UnmatchDialog) listener;
                int flag = WhoLikeMeFragment.UnmatchDialog.NONE;
                dialog.dismiss();
        }
    }
}
