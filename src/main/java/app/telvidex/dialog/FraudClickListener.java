package app.telvidex.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Marks the fraud category of the report dialog: ReportDialog.selectCategory3 with the six
 * category views in the order they were given.
 */
public final class FraudClickListener implements View.OnClickListener {
    public final ReportDialog dialog;
    public final TextView porn, spam, violence, fraud, illegal, other;

    public FraudClickListener(ReportDialog dialog, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other) {
        this.dialog = dialog;
        this.porn = porn;
        this.spam = spam;
        this.violence = violence;
        this.fraud = fraud;
        this.illegal = illegal;
        this.other = other;
    }

    @Override
    public final void onClick(View view) {
        ReportDialog.selectCategory3(dialog, porn, spam, violence, fraud, illegal, other);
    }
}
