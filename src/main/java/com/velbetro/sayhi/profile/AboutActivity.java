/*
 * Shows an about screen with a name line and three buttons: terms, share and feedback. onCreate
 * sets up the buttons and toolbar, and fills the name line either from an incoming extra or from
 * the app name plus the installed version name. onClick dispatches on the clicked view's id. The
 * terms button opens another activity with a page address and title, share delegates to
 * CallHelper, and feedback builds a tagged subject and hands it to AppUtils.sendEmail. The
 * toolbar's home button leaves through ActivityFinisher.
 */
package com.velbetro.sayhi.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import app.telvidex.school.R;

import app.match.EncryptedRequest;

import app.account.AppPrefs;

import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.billing.CallHelper;

import com.velbetro.sayhi.SwipeActionBarActivity;

public class AboutActivity extends SwipeActionBarActivity implements View.OnClickListener{

	@Override
	protected final void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.about_activity);
		AppUtils.setStatusBarTransparent(this, false);

		findViewById(R.id.bt_terms).setOnClickListener(this);

		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_feedback).setOnClickListener(this);
		Toolbar toolbar = findViewById(R.id.toolbar);

		// In right-to-left locales the toolbar is mirrored and given a right-pointing navigation
		// icon; otherwise the default icon stays.
		if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
        }
		setSupportActionBar(toolbar);
		// The toolbar title is blanked because the screen shows its name in tv_name instead.
		toolbar.setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final Intent intent = getIntent();

		try{

			// A caller-supplied "app.him.dt2" extra wins; without it, a version name of "2.1"
			// gives the app name, a space, then "2.1".
			if (intent.hasExtra("app.him.dt2")){
				((TextView) findViewById(R.id.tv_name)).setText(intent
						.getStringExtra("app.him.dt2"));
			}else{
				((TextView) findViewById(R.id.tv_name)).setText(getString(R.string.app_name_him)+" "
						+getPackageManager().getPackageInfo(getPackageName(),0).versionName);
			}
		}catch(Exception e){
			// getPackageInfo can throw NameNotFoundException; on any failure tv_name keeps its
			// layout text.
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The up arrow is consumed here and finishes through ActivityFinisher, not through parent
		// navigation.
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

		String phoneNumber;
		String emailAddress[];
		String subject;




		if ((vid == R.id.bt_terms)){

			// The target receives a page address under "app.him.dt" and a title under
			// "app.him.dt2", the same title key this screen reads.
			Intent intent = new Intent(this, app.telvidex.school.SafetyTipsActivityInstant.class);
			intent.putExtra("app.him.dt", "https://app.example/privacy_policy_HIM.html");
			intent.putExtra("app.him.dt2", getString(R.string.sign_up_term_button));
			startActivity(intent);

			ActivityFinisher.afterStart(this);
		}else if ((vid == R.id.bt_share)){
			CallHelper.shareApp(this);
		}else if ((vid == R.id.bt_feedback)){

			emailAddress = new String[1];
			emailAddress[0] = getString(R.string.support_email);



			// A null phone number just leaves the prefix out, so the subject source starts with
			// "_". Phone 555, time 1000 and version 42 give "555_1000_42_a".
			phoneNumber = AppPrefs.getPhoneNumber(this);

			StringBuilder stb=new StringBuilder();

			if (phoneNumber!=null){
				stb.append(phoneNumber);
			}

			stb.append("_")
					.append(System.currentTimeMillis())
					.append("_")
					.append(AppUtils.getVersionCode(this))
					.append("_a");

			// Only the encoded form of that string reaches the email; the plain text is never
			// sent.
			subject = EncryptedRequest.encodeWithRsaKey(stb.toString());

			AppUtils.sendEmail(this, getString(R.string.feedback), "Suggestions & Feedback: "+
					subject, emailAddress[0]);

		}
	}

}
