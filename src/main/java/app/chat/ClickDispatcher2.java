package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.account.AccountManager;
import app.account.AccountManager2;
import app.billing.ActivityFinisher;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.EditActivity;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MyProfileActivity;
import app.telvidex.school.MyProfileActivityInstant;
import app.telvidex.school.R;
import app.telvidex.school.SelfPhotoViewActivity;
import app.telvidex.school.SettingActivity;
import app.telvidex.school.SettingActivityInstant;

/**
 * One click listener shared by several screens. kind, fixed at construction, picks the action, and
 * target is cast to the type that action needs. kind and target must therefore match, or the click
 * throws ClassCastException. Actions range from saving edits and opening billing to showing photo
 * dialogs and confirming logout. Any kind outside 0 to 6, negatives included, takes the logout
 * branch.
 */
public final class ClickDispatcher2 implements View.OnClickListener {
	private final int kind;
	private final Object target;

	public ClickDispatcher2(Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
		case 0:
			EditActivity.onSaveClick((EditActivity) target);
			break;
		case 1:
			EditActivity.PhotoAddDialog.confirmAndDismiss((EditActivity.PhotoAddDialog) target);
			break;
		case 2:
			MainActivityInstant.CardAdapter.openBillingActivity((MainActivityInstant.CardAdapter) target);
			break;
		case 3:
			MyProfileActivity p = (MyProfileActivity) target;
			final int i = MyProfileActivity.DEFAULT_VALUE;

			p.getClass();

			// Opens the photo viewer only when at least one phone number is stored. A null or
			// empty list makes the click do nothing.
			if (AccountManager.phoneNumbers != null
					&& AccountManager.phoneNumbers.size() != 0) {
				Intent intent = new Intent(p, SelfPhotoViewActivity.class);
				// The phone numbers go into a String array sized exactly to the list, under extra
				// key phs.
				intent.putExtra("phs", (String[]) AccountManager.phoneNumbers
						.toArray(new String[AccountManager.phoneNumbers
								.size()]));
				p.startActivity(intent);
				// The open transition plays only on the non-empty path, after the new
				// activity is started.
				ActivityFinisher.afterStart(p);
			}
			break;
		case 4:
			MyProfileActivity.PhotoScoreDialog p2 = (MyProfileActivity.PhotoScoreDialog) target;
			final int j = MyProfileActivity.PhotoScoreDialog.DEFAULT_SCORE;
			p2.dismiss();
			break;
		case 5:
			MyProfileActivityInstant p3 = (MyProfileActivityInstant) target;
			final int k = MyProfileActivityInstant.DEFAULT_VALUE;
			p3.getClass();
			new MyProfileActivityInstant.PhotoScoreDialog(p3,
					AccountManager2.accountState).show();
			break;
		case 6:
			SettingActivity settingActivity = (SettingActivity) target;
			final int l = SettingActivity.DEFAULT_VALUE;
			settingActivity.getClass();
			Intent intent2 = new Intent(settingActivity, BillingNewActivity.class);
			intent2.putExtra("t", 3);
			// The result comes back to SettingActivity tagged with request code 103, which its
			// result handling must match.
			settingActivity.startActivityForResult(intent2, 103);
			break;
		default:
			SettingActivityInstant settingActivityInstant = (SettingActivityInstant) target;
			final int m = SettingActivityInstant.DEFAULT_VALUE;
			androidx.fragment.app.FragmentManager fm = settingActivityInstant.getSupportFragmentManager();
			final String t_logout = settingActivityInstant.getString(R.string.logout_account);
			// The confirm dialog gets the logout title under argument t and an empty string under
			// c, and is shown with tag alert.
			final SettingActivityInstant.InstantConfirmDialogFragment confirmDialog = new SettingActivityInstant.InstantConfirmDialogFragment();
			Bundle aBundle = new Bundle();
			aBundle.putString("t", t_logout);
			aBundle.putString("c", "");
			confirmDialog.setArguments(aBundle);
			// No target fragment is set. Only request code 100 is recorded.
			confirmDialog.setTargetFragment(null, 100);
			confirmDialog.show(fm, "alert");
			break;
		}
	}
}
