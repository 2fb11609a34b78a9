/*
 * Click handler for the rating dialog that opens this app's store page, then calls AppRater's
 * markRated and requestSave and closes the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.account.ChatDataHelper;

final class MarketRateClickListener implements View.OnClickListener {
	final Dialog dialog;
	final AppRater owner;
	
	MarketRateClickListener(AppRater owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

		@Override
		public void onClick(View v) {
			final Dialog dlg = dialog;
			final AppRater t = owner;
			try {
				Uri uri = Uri.parse("market://details?id=" + AppRater.getActivity(t).getPackageName());
				Intent i = new Intent(Intent.ACTION_VIEW).setData(uri);
				// The intent is pinned to the Play Store app only when that app is installed;
				// otherwise any app that handles market links may open it.
				if (ChatDataHelper.isPackageInstalled(AppRater.getActivity(t), "com.android.vending")) {
					i.setPackage("com.android.vending");
				}
				AppRater.getActivity(t).startActivity(i);
				AppRater.markRated(t);
				AppRater.requestSave(t);
				dlg.dismiss();
			} catch (Exception e) {
				// markRated and requestSave run even when the store could not be opened. A failing
				// dismiss is swallowed, so the click never throws.
				AppRater.markRated(t);
				AppRater.requestSave(t);
				try {
					dlg.dismiss();
				} catch (Exception e2) {

				}
			}

		}
	}
