/*
 * Click listener that cancels the owning RateDialogFragment's dialog; requireDialog throws when
 * that fragment has no dialog.
 */
package app.telvidex.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final RateDialogFragment owner;

    CancelClickListener(RateDialogFragment frag) {
        this.owner = frag;
    }

    @Override
    public final void onClick(View view) {
        this.owner.requireDialog().cancel();
    }
}
