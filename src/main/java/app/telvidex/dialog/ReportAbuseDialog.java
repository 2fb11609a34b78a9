/*
 * Confirmation dialog for reporting and blocking a user. It shows the reported name and two
 * buttons, each wired to a listener from another package. submitAndDismiss passes the reported id
 * to the callback, when one was given, and then closes the dialog.
 */
package app.telvidex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

import app.telvidex.school.R;

import callback.ResultCallback;

public final class ReportAbuseDialog
        extends Dialog
{
    private final Activity activity;
    private final ResultCallback listener;
    public static final int defaultType;
    private String reportedId;
    private String reportedName;

    public ReportAbuseDialog(Activity activity, String reportedId, String reportedName, ResultCallback listener) {
        // The activity is wrapped with the DialogSlide style, so the dialog takes its theme from
        // that wrapper rather than from a style argument.
        super((Context)(new ContextThemeWrapper((Context)activity, R.style.DialogSlide)));
        this.activity = activity;
        this.listener = listener;
        this.reportedId = reportedId;
        this.reportedName = reportedName;
    }

    public static void submitAndDismiss(ReportAbuseDialog dialog) {
        // A null listener is allowed; the dialog still closes.
        if (dialog.listener != null) dialog.listener.onResult(0,dialog.reportedId);
        dialog.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setGravity(17);
        this.requestWindowFeature(1);
        this.getWindow().setLayout(-1, -2);
        this.setContentView(R.layout.z_dialog_report_abuse);
        ((TextView)this.findViewById(R.id.tv_name)).setText(reportedName);
        Context act=this.activity;
          // The confirm button's label joins the two strings with " & ", e.g. "Report & Block" if
          // those are the strings' values.
          String s=act.getString(R.string.report_abuse)
                  +" & "
                  +act.getString(R.string.ctx_block);
        ((Button)this.findViewById(android.R.id.button1)).setText((CharSequence) s);
        // This is app.chat.DismissListener, which is not the same class as the DismissListener in
        // this package.
        this.findViewById(android.R.id.button1).setOnClickListener(new app.chat.DismissListener(this,8));
        this.findViewById(android.R.id.button2).setOnClickListener(new app.message.DialogClickListener2(this,1));
    }

    static {
        defaultType=0;
    }
}
