/*
 * Shows a notice that the account was deleted, and when OK is pressed wipes the local session
 * before restarting the app. The dialog is not cancelable, so back or an outside touch cannot
 * dismiss it and OK is the only way out.
 */
package app.telvidex.school;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatManager;
import app.account.ChatDataHelper;
import app.account.NotificationHelper;
import app.billing.RegistrationPrefs;
import app.billing.SignInHelper;
import app.match.ApiBase;

public class GlobalDialogActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_global_dialog);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice)).setMessage(getResources().getString(R.string.account_deleted))
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   @Override
                   public final void onClick(DialogInterface dialog, int which) {
                       // Calling finish first does not stop this listener, so all of the cleanup
                       // below still runs.
                       GlobalDialogActivity global2 = GlobalDialogActivity.this;
                       global2.finish();
                       NotificationHelper.cancelAll(global2);
                       AppPrefs.clearLoginData(global2);

                       config.AppConstants.reset();
                       RegistrationPrefs.saveRegistrationId(global2, "");
                       ApiBase.sessionToken = null;
                       // Chat logout only runs when a ChatManager instance exists. Its failures
                       // are printed and skipped, as are those of the sign-out below, so the rest
                       // of the reset still happens.
                       if (ChatManager.getInstance() != null) {

                           try {
                               AccountManager.getInstance(global2).logout();
                           } catch (Exception ex) {
                               ex.printStackTrace();
                           }
                       }

                       ChatDataHelper.clearContacts(global2.getContentResolver());

                       try {

                           SignInHelper.signOut(global2);
                       } catch (Exception ex) {
                           ex.printStackTrace();
                       }

                       Intent intent = new Intent(global2, MainActivity.class);
                       // NEW_TASK together with CLEAR_TASK drops every existing activity of the
                       // task, so the user cannot navigate back into the signed-in screens.
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       global2.startActivity(intent);
                   }
               }).setCancelable(false).show();
    }
}
