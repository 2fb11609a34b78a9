/*
 * About screen with three buttons: terms opens a web page screen, share sends share text, and
 * feedback composes a support email. The toolbar follows the layout direction. The name view shows
 * a passed-in "app.him.dt2" extra, or else the app name plus the version name.
 */
package app.telvidex.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AppPrefs;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.billing.ShareHelper;
import app.match.DirectLoginRequest;

public class AboutActivityInstant extends SwipeActionBarActivity implements
        View.OnClickListener {

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_terms) {
			// The web page screen reads its URL from "app.him.dt" and its title from
			// "app.him.dt2".
			Intent it = new Intent(this, SafetyTipsActivityInstant.class);
			// Terms opens the privacy policy page over this screen.
			it.putExtra("app.him.dt", "https://rs.sample-host.example/privacy_policy.html");
			it.putExtra("app.him.dt2", getString(R.string.sign_up_term_button));
			startActivity(it);
            ActivityFinisher.afterStart(this);
        } else if (id == R.id.bt_share) {
			ShareHelper.shareText(this);
		} else if (id == R.id.bt_feedback) {
			String[] emailTo = {
				getString(R.string.support_email)
			};
			// The feedback subject joins the phone number (or empty), current millis, version code
			// and "a" with underscores, then encodes the result. E.g. with no phone stored and
			// version code 42 it encodes "_<millis>_42_a".
			final String session = AppPrefs.getPhoneNumber(this);
			StringBuilder data = new StringBuilder().append(session==null?"":session).append(
					"_").append( System.currentTimeMillis()).append("_")
			                                        .append(AppUtils.getVersionCode(this))
			                                        .append("_a");
			final String encodedData = DirectLoginRequest.encodeWithRsaKey(data.toString());
			AppUtils.sendEmail(this, getString(R.string.feedback),
			                   "Suggestions & Feedback: " + encodedData, emailTo[0]);
		}
    }

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		AppUtils.setStatusBarTransparent(this, false);
		findViewById(R.id.bt_terms).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_feedback).setOnClickListener(this);

        final Toolbar tb = (Toolbar) findViewById(R.id.toolbar);

		// RTL swaps the navigation icon to a right-pointing drawable; LTR keeps the default icon.
		if (AppUtils.isRtl(this)) {
			tb.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
			tb.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
		} else {
			tb.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
		}
		this.setSupportActionBar(tb);
		tb.setTitle("");
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent myIntent = this.getIntent();
		// getPackageInfo can throw; the exception is logged and the name view is left unset.
		try {
			if (myIntent.hasExtra("app.him.dt2")) {
				((TextView) this.findViewById(R.id.tv_name)).setText(myIntent.getStringExtra
						("app.him.dt2"));
			} else {
				((TextView) this.findViewById(R.id.tv_name)).setText(this.getString(R.string
						.app_name_him) + " " + this.getPackageManager().getPackageInfo(this
						.getPackageName(), 0).versionName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Up/home closes through ActivityFinisher rather than default navigation.
		if (item.getItemId() == android.R.id.home) {
			ActivityFinisher.finish(this, false);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
