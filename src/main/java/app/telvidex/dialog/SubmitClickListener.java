package app.telvidex.dialog;

import android.view.View;
import android.widget.EditText;

/**
 * The report dialog's submit button: ReportDialog.submit with the note field. kind is 0 for the
 * report dialog, its only user.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final ReportDialog dialog;
    public final EditText input;
    public final int kind;

    public SubmitClickListener(ReportDialog dialog, EditText input, int kind) {
        this.dialog = dialog;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ReportDialog.submit(dialog, input);
    }
}
