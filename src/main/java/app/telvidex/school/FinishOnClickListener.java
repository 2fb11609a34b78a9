/*
 * Finishes the held match activity on any click; the clicked view is not consulted.
 */
package app.telvidex.school;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final GotMatchActivityInstant activity;

    FinishOnClickListener(GotMatchActivityInstant a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
