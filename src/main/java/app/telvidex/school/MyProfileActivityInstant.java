/*
 * Shows the signed-in user's own profile from static fields on AccountManager2 and wires its
 * buttons to listener classes, each built with this activity and a number. onCreate sets up
 * swipe-back, back handling and the toolbar, and adds press feedback to three buttons. It then
 * calls loadProfileData, which fills the views and may open a PhotoScoreDialog. onActivityResult
 * reloads the same data when request 101 returns. The back key, the API 33+ back callback and the
 * toolbar home button all end in finishWithSlideAnimation, so the exit slide matches the layout
 * direction.
 */
package app.telvidex.school;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AccountManager2;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.chat.ActionClickListener;
import app.chat.ClickDispatcher2;
import app.chat.DismissListener;
import app.chat.MenuClickListener;
import app.chat.MultiClickListener;
import app.chat.ProfileMenuClickListener;
import app.chat.SettingsClickListener;

public class MyProfileActivityInstant extends SwipeActionBarActivity {
	public static final int DEFAULT_VALUE = 0;

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myprofile_instant);

		int uiMode = getResources().getConfiguration().uiMode;
		AppUtils.setStatusBarTransparent(this,false);

		// The edge given to swipe-back tracking depends on whether the layout is right-to-left.
		if (AppUtils.isRtl(this)) {
			getSwipeBackLayout().setEdgeTrackingEnabled(1);
		} else {
			getSwipeBackLayout().setEdgeTrackingEnabled(2);
		}

		// On Android 13+ (API level 33), handle back navigation through the dispatcher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// This callback is registered only on API 33 and later; older versions reach the same
			// exit through onKeyDown.
			OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					handleBackPress(MyProfileActivityInstant.this);
				}
			};
			getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
		}

		final Toolbar toolbar = findViewById(R.id.toolbar);
		// The toolbar gets the layout direction opposite to the app's, and in RTL the
		// left-pointing icon replaces the default navigation icon.
		if (AppUtils.isRtl(this)) {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_left);
		} else {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		// use the toolbar as the action bar
		setSupportActionBar(toolbar);


		// An empty title leaves only the navigation icon, and home-as-up makes that icon deliver
		// android.R.id.home to onOptionsItemSelected.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final View editBtn = findViewById(R.id.edit_button);

		// click on edit button
		editBtn.setOnClickListener(new MultiClickListener(this, 5));

		final View settingBtn = findViewById(R.id.setting_btn);

		// click on Setting button
		settingBtn.setOnClickListener(new SettingsClickListener(this, 3));
		// Shrinks the button to 90% while pressed and restores full size on release; returning
		// false leaves the event unconsumed, so the click listener set below still fires.
		findViewById(R.id.vip1).setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (v.getId() == R.id.vip1) {
							findViewById(R.id.vip1).setScaleX(0.9f);
							findViewById(R.id.vip1).setScaleY(0.9f);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (v.getId() == R.id.vip1) {
							findViewById(R.id.vip1).setScaleX(1f);
							findViewById(R.id.vip1).setScaleY(1f);
						}
						break;
				}
				return false;
			}
		});
		// Same press feedback for the second button.
		findViewById(R.id.vip2).setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (v.getId() == R.id.vip2) {
							findViewById(R.id.vip2).setScaleX(0.9f);
							findViewById(R.id.vip2).setScaleY(0.9f);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (v.getId() == R.id.vip2) {
							findViewById(R.id.vip2).setScaleX(1f);
							findViewById(R.id.vip2).setScaleY(1f);
						}
						break;
				}
				return false;
			}
		});
		// Same press feedback for the super-like button.
		findViewById(R.id.super_like).setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (v.getId() == R.id.super_like) {
							findViewById(R.id.super_like).setScaleX(0.9f);
							findViewById(R.id.super_like).setScaleY(0.9f);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (v.getId() == R.id.super_like) {
							findViewById(R.id.super_like).setScaleX(1f);
							findViewById(R.id.super_like).setScaleY(1f);
						}
						break;
				}
				return false;
			}
		});
		findViewById(R.id.vip1).setOnClickListener(new ProfileMenuClickListener(this, 5));
		findViewById( R.id.vip2).setOnClickListener(new MenuClickListener(this, 3));
		findViewById(R.id.super_like).setOnClickListener(new DismissListener(this, 5));

		loadProfileData();

	}
	/**
	 * Fills the views from the static account fields as they stand when it runs, which is why
	 * onActivityResult calls it again after request 101.
	 */
	private void loadProfileData() {
		final ImageView iv = findViewById(android.R.id.icon);
		// The photo loads only when phoneNumbers has at least one entry; its first element is cast
		// to String and passed through toLargeName to get what Glide loads.
		if(AccountManager2.phoneNumbers!=null && AccountManager2.phoneNumbers.size()>0) Glide.with(this).load(ChatMessageUtils.toLargeName((String) AccountManager2.phoneNumbers.get(0))).into(iv);
		iv.setOnClickListener(new ActionClickListener(this, 3));

		final String nickname = AccountManager2.nickname;
		final TextView tvName = (TextView)findViewById( R.id.tv_name );
		AppUtils.setVerifiedText(tvName, nickname, ChatDataHelper.lastSyncTime);

		final TextView score= (TextView)findViewById(R.id.tv_score);
		// The score label shows accountState, the same number later handed to PhotoScoreDialog.
		score.setText(String.valueOf(AccountManager2.accountState));
		score.setOnClickListener(new ClickDispatcher2(this, 5));

		final TextView age = (TextView)findViewById( R.id.tv_age );
		AppUtils.setAgeText(age, AccountManager2.birthday);

		final TextView astro = (TextView)findViewById( R.id.tv_astro );
		AppUtils.setZodiacView(this, AccountManager2.birthday, astro);
		astro.setVisibility(View.VISIBLE);

		final String userVerification = AccountManager2.userVerification;
		final TextView schoolText = findViewById(R.id.tv_school);
		// A null or empty userVerification hides the school line entirely instead of showing an
		// empty label.
		if(TextUtils.isEmpty(userVerification)) {
			schoolText.setVisibility(View.GONE);
		}else {
			schoolText.setVisibility(View.VISIBLE);
			schoolText.setText(AccountManager2.userVerification);
		}
		int DEFAULT_VALUE = AppPrefs.DEFAULT_FLAG;
		final SharedPreferences p = getSharedPreferences("rxs", MODE_PRIVATE);
		// The flag defaults to false when the key is absent from the "rxs" preferences, so the
		// dialog only appears after true has been stored there.
		if(p.getBoolean("notify_score", false)) {
			AppPrefs.setScoreNotify(this, false);
			new PhotoScoreDialog(this, AccountManager2.accountState).show();
		}
	}

	/**
	 * Dialog that reports a photo score in four bands, each with its own icon and a string that
	 * takes the score as its format argument.
	 */
	public static final class PhotoScoreDialog extends Dialog {
		private final int score;
		public PhotoScoreDialog(Context context, int score) {
			super(context);
			this.score = score;
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A color value of 0 is fully transparent, so only the layout's own drawing shows
			// around the content.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// requestWindowFeature must run before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_photo_score_info);
			final ImageView iv = findViewById(android.R.id.icon);
			final TextView text = findViewById(android.R.id.title);
			// The bands use strict greater-than: 86 and above is best, 61 to 85 good, 21 to 60
			// medium, and 20 or less, negatives included, worst; 85, for example, falls into good.
			if(score > 85) {
				iv.setImageResource(R.drawable.alert_icon_best);
				text.setText(getContext().getString(R.string.profile_photo_score_best, score));
			}else if(score > 60) {
				iv.setImageResource(R.drawable.alert_icon_good);
				text.setText(getContext().getString(R.string.profile_photo_score_good, score));
			}else if(score > 20) {
				iv.setImageResource(R.drawable.alert_icon_medium);
				text.setText(getContext().getString(R.string.profile_photo_score_medium, score));
			}else {
				iv.setImageResource(R.drawable.alert_icon_worst);
				text.setText(getContext().getString(R.string.profile_photo_score_worst, score));
			}

			//click on got it
			findViewById(android.R.id.button1).setOnClickListener(new MultiClickListener(this, 6));
		}
	}

	/**
	 * For request 101 the profile is always reloaded, and result code 123 first shows the score
	 * dialog; that request skips the super call, while every other request goes straight to it.
	 */
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 101) {
			if(resultCode == 123) {
				new PhotoScoreDialog(this, AccountManager2.accountState).show();
			}
			loadProfileData();
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * finishAfterTransition runs first and the transition override follows; in RTL the next screen
	 * slides in from the left and this one leaves to the right, mirrored otherwise.
	 */
	private void finishWithSlideAnimation() {
		// Finish the activity
		finishAfterTransition();

		if (AppUtils.isRtl(this)) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	/**
	 * Returns true to consume the back key, so default handling does not also finish the activity
	 * without the slide.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithSlideAnimation();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static entry point the API 33+ back callback uses to reach the private finish method.
	 */
	static void handleBackPress(MyProfileActivityInstant instant) {
		instant.finishWithSlideAnimation();
	}
	/**
	 * The toolbar's up icon exits with the same slide as the back key.
	 */
	public final boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishWithSlideAnimation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
