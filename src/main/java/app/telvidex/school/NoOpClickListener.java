/*
 * Click handler whose onClick ignores the click and does nothing.
 */
package app.telvidex.school;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener() {}

    @Override
    public final void onClick(View v) {
    }
}
