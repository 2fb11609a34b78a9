/*
 * Shows a small dialog with three lines about one chat message: its type label, who sent it and
 * when it was sent. Callers store the details with the static setDetails and then show the dialog.
 * onCreate binds the three text views, and onStart fills them from the shared static fields, so
 * every instance shows whatever was set last.
 */
package app.telvidex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.telvidex.school.R;

import config.AppConstants;

public final class MessageDetailsDialog extends Dialog
{
    private final Activity activity;
    private static ChatUser sender;
    private static String messageType;
    private static long time;
    private static boolean fromMe;
    private TextView typeView,fromView,timeView;

    public MessageDetailsDialog(Activity activity) {
        super((Context)activity, R.style.dialog);
        AppUtils.setDialogDimAmount((Dialog)this, 0.6F);
        this.activity = activity;

    }

    /**
     * Must run before the dialog is shown. onStart reads these fields each time the dialog starts,
     * so a later call also changes what a reopened instance displays.
     */
    public static void setDetails(ChatUser sender,String messageType, long time,boolean fromMe)
    {
        MessageDetailsDialog.sender=sender;
        MessageDetailsDialog.messageType=messageType;
        MessageDetailsDialog.time=time;
        MessageDetailsDialog.fromMe=fromMe;
    }
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int mode = AppConstants.mode;
        this.setContentView(R.layout.dialog_message_details);
        typeView=(android.widget.TextView)this.findViewById(R.id.text1);
        fromView=(android.widget.TextView)this.findViewById(R.id.text2);
        timeView=(android.widget.TextView)this.findViewById(R.id.text3);

    }

    @Override
    protected final void onStart() {
        Context ctx=activity;
        super.onStart();


        try {
            typeView.setText(ctx.getString(R.string.msg_details_type, ctx.getString(ChatMessageUtils.getTypeLabelRes(messageType))));
            fromView.setText(ctx.getString(R.string.msg_details_from, fromMe ? ctx.getString(R.string.msg_details_me) : sender.getNickname()));
            // A negative time is made positive and written back to the shared field before
            // formatting, e.g. -5000 becomes 5000.
            if (time<0) time=-time;
            timeView.setText(ctx.getString(R.string.msg_details_time, (Object)DateUtils.formatDateTime((Context)ctx, MessageDetailsDialog.time, 524309)));
        } catch (Exception exc) {
            exc.getMessage();
            exc.printStackTrace();
            this.dismiss();
        }
    }
}
