package app.telvidex.school;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.chat.ActionClickListener;
import app.chat.ClickDispatcher2;
import app.chat.MenuClickListener;
import app.chat.MultiClickListener;
import app.chat.ProfileMenuClickListener;
import app.chat.SettingsClickListener;

/**
 * The signed-in user's own profile, read from the static AccountManager fields: photo, name,
 * score, age, zodiac sign and school, with buttons to edit the profile, open the settings, and buy
 * VIP1, VIP2 or super likes. The main screen opens it for request 201.
 */
public class MyProfileActivity extends SwipeActionBarActivity {
	public static final int DEFAULT_VALUE = 0;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile_instant);
		AppUtils.setStatusBarTransparent(this, false);
		if (AppUtils.isRtl(this)) {
			getSwipeBackLayout().setEdgeTrackingEnabled(1);
		} else {
			getSwipeBackLayout().setEdgeTrackingEnabled(2);
		}
		// API 33 and up go through the dispatcher; older versions through onKeyDown. Both leave
		// with the slide animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					finishWithSlideAnimation();
				}
			});
		}
		final Toolbar toolbar = findViewById(R.id.toolbar);
		if (AppUtils.isRtl(this)) {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_left);
		} else {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Edit opens EditActivity and settings SettingActivity, both for request 101.
		findViewById(R.id.edit_button).setOnClickListener(new SettingsClickListener(this, 2));
		findViewById(R.id.setting_btn).setOnClickListener(new ProfileMenuClickListener(this, 4));
		// The billing screen opens on VIP1 (t 1), VIP2 (t 2) or super likes (t 3).
		findViewById(R.id.vip1).setOnClickListener(new MenuClickListener(this, 2));
		findViewById(R.id.vip2).setOnClickListener(v -> {
			Intent intent = new Intent(this, BillingNewActivity.class);
			intent.putExtra("t", 2);
			startActivity(intent);
		});
		findViewById(R.id.super_like).setOnClickListener(new ActionClickListener(this, 2));
		loadProfileData();
	}

	/**
	 * Reads only static account fields, so it runs again after the edit screen returns.
	 */
	private void loadProfileData() {
		final ImageView iv = findViewById(android.R.id.icon);
		if (AccountManager.phoneNumbers != null && AccountManager.phoneNumbers.size() > 0) {
			Glide.with(this).load(ChatMessageUtils.toLargeName(AccountManager.phoneNumbers.get(0))).into(iv);
		}
		// The photo opens the own photos full size.
		iv.setOnClickListener(new ClickDispatcher2(this, 3));

		final TextView tvName = findViewById(R.id.tv_name);
		AppUtils.setVerifiedText(tvName, AccountManager.userName, ChatDataHelper.lastSyncTime);

		final TextView score = findViewById(R.id.tv_score);
		score.setText(String.valueOf(AccountManager.accountStatus));
		score.setOnClickListener(new MultiClickListener(this, 4));

		AppUtils.setAgeText(findViewById(R.id.tv_age), AccountManager.birthday);
		final TextView astro = findViewById(R.id.tv_astro);
		AppUtils.setZodiacView(this, AccountManager.birthday, astro);
		astro.setVisibility(View.VISIBLE);

		final TextView schoolText = findViewById(R.id.tv_school);
		if (TextUtils.isEmpty(AccountManager.userVerification)) {
			schoolText.setVisibility(View.GONE);
		} else {
			schoolText.setVisibility(View.VISIBLE);
			schoolText.setText(AccountManager.userVerification);
		}
		// A pending score notice is cleared before the score dialog shows.
		final SharedPreferences p = getSharedPreferences("rxs", MODE_PRIVATE);
		if (p.getBoolean("notify_score", false)) {
			AppPrefs.setScoreNotify(this, false);
			new PhotoScoreDialog(this, AccountManager.accountStatus).show();
		}
	}

	/**
	 * The photo score in four bands: above 85 best, above 60 good, above 20 medium, else worst.
	 */
	public static final class PhotoScoreDialog extends Dialog {
		public static final int DEFAULT_SCORE = 0;
		private final int score;

		public PhotoScoreDialog(Context context, int score) {
			super(context);
			this.score = score;
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_photo_score_info);
			final ImageView iv = findViewById(android.R.id.icon);
			final TextView text = findViewById(android.R.id.title);
			if (score > 85) {
				iv.setImageResource(R.drawable.alert_icon_best);
				text.setText(getContext().getString(R.string.profile_photo_score_best, score));
			} else if (score > 60) {
				iv.setImageResource(R.drawable.alert_icon_good);
				text.setText(getContext().getString(R.string.profile_photo_score_good, score));
			} else if (score > 20) {
				iv.setImageResource(R.drawable.alert_icon_medium);
				text.setText(getContext().getString(R.string.profile_photo_score_medium, score));
			} else {
				iv.setImageResource(R.drawable.alert_icon_worst);
				text.setText(getContext().getString(R.string.profile_photo_score_worst, score));
			}
			findViewById(android.R.id.button1).setOnClickListener(new ClickDispatcher2(this, 4));
		}
	}

	/**
	 * Request 101 (edit or settings): result 123, a saved photo order, shows the score dialog;
	 * the profile is reloaded for any result.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			if (resultCode == 123) {
				new PhotoScoreDialog(this, AccountManager.accountStatus).show();
			}
			loadProfileData();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void finishWithSlideAnimation() {
		finishAfterTransition();
		if (AppUtils.isRtl(this)) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithSlideAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishWithSlideAnimation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
