/*
 * Routes a view click to one of several static handlers chosen by an integer kind fixed at
 * construction, so one listener class serves profile opening, name saving, login retry and card
 * reporting. target and value become the two arguments of the chosen handler and are cast to the
 * types that handler expects, so a mismatched pair fails with ClassCastException when the click
 * arrives.
 */
package app.telvidex.school;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public ClickDispatcher(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object value = this.value;
        Object target = this.target;
        // Any kind outside 0 to 2 reaches the default branch; for example, kind 3 and kind 7 both
        // call CardStackAdapter.onReport.
        switch (kind) {
            case 0:
                WhoLikeMeActivity.LikeMeFragment.LikeAdapter.openProfile((WhoLikeMeActivity.LikeMeFragment.LikeAdapter) target, (WhoLikeMeActivity.LikeMeFragment.LikeViewHolder) value);
                return;
            case 1:
                EditActivityInstant.SetNameDialogFragment.saveName((EditActivityInstant.SetNameDialogFragment) target, (EditText) value);
                return;
            case 2:
                MainActivity.onRetryLogin((MainActivity) target, (Button) value);
                return;
            default:
                MainActivity.CardStackAdapter.onReport((MainActivity.CardStackAdapter) target, (MainActivity.CardViewHolder) value);
                return;
        }
    }
}
