/*
 * Click listener that closes the ReportDialog it holds; ReportDialog attaches one to its close
 * button.
 */
package app.telvidex.dialog;

import android.view.View;

public final class DismissListener
        implements View.OnClickListener
{
    public final ReportDialog dialog;

    public DismissListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
