/*
 * Rating bar listener that shows a text label for the rating the user picks and never lets it drop
 * below one star.
 */
package app.telvidex.dialog;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatingListener implements RatingBar.OnRatingBarChangeListener {
    final TextView label;
    final String[] labels;

    RatingListener(TextView label, String[] labels) {
        this.label = label;
        this.labels = labels;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingbar, float rating, boolean fromUser) {
        // The setRating call below reports fromUser as false, so the corrected value does not
        // re-enter this branch.
        if (fromUser) {
            if (rating < 1.0) {
                ratingbar.setRating(1.0F);
                rating = 1.0F;
            }

            // The label index is the rounded rating minus one: 2.5 rounds to 3 and shows
            // labels[2], and 0.5 is raised to 1 and shows labels[0]. labels needs one entry per
            // star.
            this.label.setText(this.labels[Math.round(rating) - 1]);
        }
    }
}
