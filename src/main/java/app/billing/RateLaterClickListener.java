/*
 * Click handler for the rating dialog's other choice. It calls AppRater's markDeclined and
 * requestSave, opens RateListActivity with app.him.dt set to the int 3, and closes the dialog,
 * ignoring a failing dismiss.
 */
package app.billing;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velbetro.sayhi.RateListActivity;

final class RateLaterClickListener implements View.OnClickListener {

		final Dialog dialog;
		final AppRater owner;

		RateLaterClickListener(AppRater owner, Dialog dialog) {
			this.dialog = dialog;
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			final AppRater t = owner;
			// The decline is saved before the activity starts, so it is kept even if the launch
			// throws.
			AppRater.markDeclined(t);
			AppRater.requestSave(t);
			Intent intent = new Intent(AppRater.getActivity(t), RateListActivity.class);
			intent.putExtra("app.him.dt", 3);
			AppRater.getActivity(t).startActivity(intent);
			try {
				dialog.dismiss();
			} catch (Exception ignored) {
			}
		}
	}
