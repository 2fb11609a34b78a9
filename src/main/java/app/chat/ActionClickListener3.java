/*
 * Handles a click in one of two ways chosen by kind. The constructor stores the host activity, a
 * second object and a data object, and each branch casts them to the types it needs. Kind 0 sends
 * the typed text to a chat and closes the host. Any other kind dismisses a dialog, then either
 * starts a login screen or finishes an activity. If kind and the stored objects' types do not
 * match, the click fails with ClassCastException rather than construction.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.ProfileNavigator;
import app.chat.model.ChatUser;
import app.telvidex.school.FirstTimeLoginActivityInstant;
import app.telvidex.school.GotMatchActivity;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.support.CommonUtils;

import common.customview.MyEditText;

public final class ActionClickListener3 implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity host;
    public final KeyEvent.Callback view;
    public final Object data;

    public ActionClickListener3(AppCompatActivity host, KeyEvent.Callback view, Object data, int kind) {
        this.kind = kind;
        this.host = host;
        this.view = view;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.data;
        KeyEvent.Callback callback = this.view;
        AppCompatActivity appCompatActivity = this.host;
        switch (i) {
            case 0: {
                GotMatchActivity gotMatchActivity = (GotMatchActivity) appCompatActivity;
                MyEditText myEditText = (MyEditText) callback;
                ChatUser chatUser = (ChatUser) obj;
                int i2 = GotMatchActivity.DEFAULT_VALUE;
                gotMatchActivity.getClass();
                // Trimming makes input of only spaces count as empty, so for example "   " sends
                // nothing and leaves the activity open.
                String string = myEditText.getText().toString().trim();
                if (string.length() != 0) {
                    ProfileNavigator.openChatWithMessage(gotMatchActivity, chatUser, string);
                    gotMatchActivity.finish();
                    break;
                }
                break;
            }
            default: {
                MainActivityInstant mainActivityInstant = (MainActivityInstant) appCompatActivity;
                Activity activity = (Activity) callback;
                Dialog dialog = (Dialog) obj;
                int i3 = MainActivityInstant.DEFAULT_POSITION;
                mainActivityInstant.getClass();
                if (CommonUtils.isInstantApp2(activity)) {
                    dialog.dismiss();
                    Intent intent = new Intent(mainActivityInstant, (Class<?>) FirstTimeLoginActivityInstant.class);
                    // 995 is the request code that the result comes back with in the host's
                    // onActivityResult.
                    mainActivityInstant.startActivityForResult(intent, 995);
                    break;
                } else {
                    // Outside the instant-app case, the dialog is dismissed and the activity
                    // passed as the view argument is finished; that activity need not be the host.
                    dialog.dismiss();
                    activity.finish();
                }
            }
        }
    }
}
