/*
 * Account settings screen offering history clearing and account deletion. The delete button's
 * label doubles as deletion state. onCreate sets the label from the "account_deleting" flag in the
 * "rxs" preferences, and onClick compares the label text to choose between starting deletion and
 * cancelling it. Starting opens a warning dialog; each static submit*Reason helper then dismisses
 * a reason dialog and opens a final dialog carrying that reason's label. startAccountDeletion sets
 * the flag and label to "pending" and sends the reason through ChatManager. Cancelling calls
 * ChatManager.cancelDeletion and resets both label and flag.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import app.telvidex.school.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.ChatManager;
import app.account.ResultCallback;
import app.account.AppPrefs;
import app.account.ChatDataHelper;

import popup.AlertDialogBuilder;

import app.billing.AppUtils;
import app.billing.ActivityFinisher;

import app.async.TextBuilder;

import profile.ui.DeleteAccountReasonListener;
import profile.ui.ModeDismissListener;
import profile.ui.ReasonSubmitListener;
import profile.ui.SimpleDialogDismissListener;

public class AccountActivity extends SwipeActionBarActivity implements View.OnClickListener {

	/**
	 * Passed as the last argument to both warning-dialog listener constructors.
	 */
	public static final int DEFAULT_CODE = 0;
	/**
	 * Kept as a field so the static helpers can switch its label, which onClick later reads back
	 * as state.
	 */
	private Button deleteAccountButton;

	@Override
	protected final void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.account_activity);
		AppUtils.setStatusBarTransparent(this, false);

		findViewById(R.id.bt_clear_history).setOnClickListener(this);
		deleteAccountButton = (Button) findViewById(R.id.bt_delete_account);
		deleteAccountButton.setOnClickListener(this);
		int c = AppPrefs.DEFAULT_FLAG;
		// The flag is read on every creation, so a deletion still pending from an earlier session
		// shows the cancel label.
		boolean deleting = getSharedPreferences("rxs",
				Context.MODE_PRIVATE).getBoolean("account_deleting", false);
		if (deleting) {
			deleteAccountButton.setText(getResources().getString(R.string.delete_account_cancel));
		}else {
			deleteAccountButton.setText(getResources().getString(R.string.delete_account));
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
        }
		setSupportActionBar(toolbar);
		toolbar.setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			ActivityFinisher.finish(this, false);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.bt_clear_history){
			AlertDialogBuilder qb = new AlertDialogBuilder(
					this, 1, false);

			qb.setTitle(R.string.title_select_action);
			qb.setMessage(R.string.title_clear_history);
			qb.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(
								final DialogInterface dialog,
								final int which) {

							AccountActivity a = AccountActivity.this;

							// Only the yes button acts: it clears messages through ChatDataHelper
							// with a null second argument, then confirms with a toast.
							ChatDataHelper.deleteMessages(a, null);
							AppUtils.showLongToast(a, R.string.history_cleared);

						}
					});

			// Negative button: no-op listener.
			qb.setNegativeButton(R.string.no, new NoOpClickListener());
			qb.show();

		} else if (vid == R.id.bt_delete_account) {
			String deleteAccountCode = deleteAccountButton.getText().toString();
			// Any label other than the delete_account string is taken to mean a deletion is
			// pending, so the click cancels it.
			if (deleteAccountCode.equals(getResources().getString(R.string.delete_account))) {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_warn_delete_account);
				dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialog);
				dialog.getWindow().setGravity(Gravity.CENTER);
				// Tapping outside closes the warning without starting anything, since no cancel
				// listener is attached.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				final Activity a = this;
				(dialog.findViewById(R.id.ok_tv)).setOnClickListener(new DeleteAccountReasonListener(this, dialog, a,DEFAULT_CODE));
				(dialog.findViewById(R.id.cancel_tv)).setOnClickListener(new ModeDismissListener(dialog,DEFAULT_CODE));
			} else {
				// The label and flag are reset right away, without waiting for this callback; the
				// callback only toasts its message string.
				ChatManager.getInstance().cancelDeletion(this, new ResultCallback() {
					@Override
					public void onResult(int i, String s) {
						AppUtils.showShortToast(AccountActivity.this, s);
					}
				});
				deleteAccountButton.setText(getResources().getString(R.string.delete_account));
				int c = AppPrefs.DEFAULT_FLAG;
				getSharedPreferences("rxs",
						Context.MODE_PRIVATE).edit().putBoolean("account_deleting", false).apply();
			}
		}
	}

	/**
	 * Final confirmation step: the delete button gets a ReasonSubmitListener holding the chosen
	 * reason and the free-text field, and cancel only dismisses.
	 */
	private void showLastDeleteDialog(final Activity a, String reason) {
		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_last_delete_account);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		final EditText reasonET = (EditText) dialog.findViewById(R.id.reason_et);
		dialog.findViewById(R.id.delete_tv).setOnClickListener(
				new ReasonSubmitListener(this,dialog,
						a, reason, reasonET));
		(dialog.findViewById(R.id.cancel_tv)).setOnClickListener(
				new SimpleDialogDismissListener(dialog));
	}

	/**
	 * Each submit helper dismisses the reason dialog, then reads the chosen TextView's label from
	 * it. For example, a reason_spam label of "Spam" becomes the reason handed to the final
	 * dialog.
	 */
	public static void submitAppReason(AccountActivity accountActivity, Dialog dialog, Activity a) {
		dialog.dismiss();
		accountActivity.showLastDeleteDialog(a, ((TextView) dialog.findViewById(R.id.reason_app)).getText().toString());
	}

	public static void submitFindReason(AccountActivity accountActivity, Dialog dialog, Activity a) {
		dialog.dismiss();
		accountActivity.showLastDeleteDialog(a, ((TextView) dialog.findViewById(R.id.reason_find)).getText().toString());
	}

	public static void submitPrivacyReason(AccountActivity accountActivity, Dialog dialog, Activity a) {
		dialog.dismiss();
		accountActivity.showLastDeleteDialog(a, ((TextView) dialog.findViewById(R.id.reason_privacy)).getText().toString());
	}

	public static void submitSpamReason(AccountActivity accountActivity, Dialog dialog, Activity a) {
		dialog.dismiss();
		accountActivity.showLastDeleteDialog(a, ((TextView) dialog.findViewById(R.id.reason_spam)).getText().toString());
	}

	public static void submitSexReason(AccountActivity accountActivity, Dialog dialog, Activity a) {
		dialog.dismiss();
		accountActivity.showLastDeleteDialog(a, ((TextView) dialog.findViewById(R.id.reason_sex)).getText().toString());
	}

	public static void submitOtherReason(AccountActivity accountActivity, Dialog dialog, Activity a) {
		dialog.dismiss();
		accountActivity.showLastDeleteDialog(a, ((TextView) dialog.findViewById(R.id.reason_other)).getText().toString());
	}

	/**
	 * The label and the "account_deleting" flag switch to pending before the request is sent, so
	 * the screen shows the cancel state whatever the request returns.
	 */
	public static void startAccountDeletion(AccountActivity accountActivity, Dialog dialog, Activity a, String reason, EditText reasonET) {
		dialog.dismiss();
		accountActivity.deleteAccountButton.setText(accountActivity.getResources().getString(R.string.delete_account_cancel));
		int c = AppPrefs.DEFAULT_FLAG;
		a.getSharedPreferences("rxs",
				Context.MODE_PRIVATE).edit().putBoolean("account_deleting", true).apply();
		// The sent reason joins the chosen label with "---" through TextBuilder.joinWith, with the
		// trimmed free text appended; the result is reported by DeleteResultCallback.
		ChatManager.getInstance().deleteAccount(a,new DeleteResultCallback(accountActivity),
				TextBuilder.joinWith(reason,"---").append(reasonET.getText().toString().trim()).toString());
	}
}
