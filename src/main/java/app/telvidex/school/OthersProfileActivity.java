/*
 * Shows another user's profile, identified by the "app.him.dt" extra and taken from
 * TrackingInstant.infoCache or fetched in the background; a fetch leads through ActionCallback to
 * onProfileLoaded, which caches the entry and calls showProfile. showProfile fills the header, the
 * photo strip and the tag toggle, and gives the photo adapter a ProfilePhotoCallback built with
 * the toggle, tag list and entry. The large photo is drawn by two stacked ImageViews that take
 * turns fading in, with showFrontPhoto and entry.visitCount recording which view and which photo
 * index are showing. The chat button either sends a friend request or opens ChatActivity for
 * request 179, and onChatResult applies a result code to the button and the activity result.
 */
package app.telvidex.school;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import app.account.AccountManager;
import app.account.ChatMessageUtils;
import app.account.ApiClient;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.chat.ActionCallback;
import app.chat.ProfileClickListener;
import app.chat.ProfilePhotoCallback;
import app.chat.ProfileResultCallback;
import app.chat.ProfileToggleClickListener;
import app.chat.model.UserEntry;
import androidx.core.util.Pair;
import app.match.ApiBase;
import app.match.InstantFetchRequest;
import app.match.SyncSettingsRunnable;
import app.matchapi.LikeRequest;

public class OthersProfileActivity extends SwipeActionBarActivity {
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Read from the "app.him.dt2" extra; while it is true and no chat has started, the chat button
	 * sends a friend request instead of opening a chat.
	 */
	private boolean isAddFriendMode = false;
	/**
	 * Set once onChatResult receives code 0; from then on the chat button skips the friend-request
	 * path.
	 */
	private boolean hasStartedChat = false;
	/**
	 * Null until a profile with at least one photo is shown; onStartChatClicked checks for null
	 * before asking it for the selected index.
	 */
	private SelfPhotoViewActivity.PhotoAdapter photoPagerAdapter = null;
	private ImageView photoFrontView;
	private ImageView photoBackView;
	private ImageView loadingView;
	/**
	 * True while photoFrontView holds the visible photo; showProfile fades that view in first, so
	 * the flag starts true.
	 */
	private boolean showFrontPhoto = true;
	private boolean isBlocked;

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersprofile);

		AppUtils.setStatusBarTransparent(this,false);

		// Read extras from the intent
		final Intent intent = getIntent();
		// Only the presence of this extra matters; its value is never read.
		isBlocked = intent.hasExtra("app.him.dt8");
		// This extra must be present: ConcurrentHashMap rejects a null key with
		// NullPointerException in containsKey below.
		final String targetUserId = intent.getStringExtra("app.him.dt");

		final Toolbar toolbar = findViewById(R.id.toolbar);
		if (AppUtils.isRtl(this)) {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
		} else {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		isAddFriendMode  = intent.getBooleanExtra("app.him.dt2", false);

		final ConcurrentHashMap<String, UserEntry> infoCache = TrackingInstant.infoCache;
		// A cached entry is shown at once with no request; otherwise the fetch result arrives
		// later through ActionCallback.
		if (infoCache.containsKey(targetUserId)) {
			showProfile(infoCache.get(targetUserId));
		}else {
			// fetch up the profile instantly
			InstantFetchRequest.fetchInBackground(this, targetUserId, new ActionCallback(1, this, targetUserId));
		}

		// Registered on every API level, so system back always goes through
		// scrollToFinishActivity.
		final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				scrollToFinishActivity();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
	}

	/**
	 * Code 0 with a UserEntry counts as success; any other code or object type shows an error
	 * toast, sets RESULT_CANCELED only in add-friend mode, and finishes. Exceptions are printed
	 * and swallowed, so a failure part way through showProfile leaves the views partly filled.
	 */
	public static void onProfileLoaded(final int code, final OthersProfileActivity activity,
								final Object object, final String targetUserId) {
		try {
			if (code == 0 && object instanceof UserEntry) {
				final UserEntry entry = (UserEntry) object;
				TrackingInstant.infoCache.put(targetUserId, entry);
				activity.showProfile(entry);
			} else {
				AppUtils.showShortToast(activity, R.string.error_try_later);
				if (activity.isAddFriendMode) {
					activity.setResult(RESULT_CANCELED);
				}
				activity.finish();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint({"SetTextI18n", "InflateParams"})
	private void showProfile(final UserEntry entry) {
		final TextView chatButton = findViewById(R.id.bt_start_chat);
		chatButton.setVisibility(View.VISIBLE);

		if (isAddFriendMode) {
			chatButton.setText(R.string.add_friend);
		}

		final TextView tvName = (TextView) findViewById(R.id.tv_name);
		AppUtils.setVerifiedText(tvName, entry.getUser().getDisplayName(this), entry.getUser().getUpdateTime());

		final TextView age = findViewById(R.id.tv_age);
		final int ageValue = AppUtils.getAgeYears(entry.getUser().birthday);
		AppUtils.setAgeText(age, entry.getUser().birthday);

		final TextView astro = findViewById(R.id.tv_astro);
		AppUtils.setZodiacView(this, entry.getUser().birthday, astro);

		final View tagToggle = findViewById(R.id.iv_tag);
		final SparseArray<String[]> tagsMap = ApiClient.parseTags(entry.hobbies);
		final RecyclerView tagList = (RecyclerView) findViewById(R.id.tag_list);


		final ArrayList<String> photos = entry.photos;
		if (photos != null && photos.size() > 0) {
			RecyclerView photoRecyclerView = findViewById(android.R.id.list);
			// reverseLayout is true, so item 0 is laid out from the end edge of the horizontal
			// strip.
			LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
			photoRecyclerView.setLayoutManager(layoutManager);

			photoBackView = findViewById(android.R.id.icon1);
			photoFrontView = findViewById(android.R.id.icon2);
			loadingView = findViewById(R.id.loading_iv);

			LottieDrawable lottieDrawable = new LottieDrawable();
			LottieCompositionFactory.fromRawRes(this, R.raw.loading).addListener(new LottieResultListener(lottieDrawable));
			loadingView.setImageDrawable(lottieDrawable);

			// Starting state: the back view fades out and is cleared, the front view fades in with
			// photo 0, and visitCount is reset to 0 to match.
			crossfadeImage(photoBackView, false, null);
			String s = ChatMessageUtils.toLargeName(entry.photos.get(0));
			crossfadeImage(photoFrontView, true, s);
			entry.visitCount = 0;

			photoPagerAdapter = new SelfPhotoViewActivity.PhotoAdapter(this, AppUtils.dpToPx(this, 50),
					new ProfilePhotoCallback(this, tagToggle, tagList, entry));

			photoPagerAdapter.setPhotos(0, entry.photos);
			photoRecyclerView.setAdapter(photoPagerAdapter);
		}

		final TextView distanceView = (TextView) findViewById(R.id.tv_distance);
		AppUtils.setDistanceText(AccountManager.lastLocation, entry.location, distanceView, entry.visitorTag);

		// The tag toggle appears only when at least one tag group was parsed.
		if (tagsMap.size() > 0) {
			tagToggle.setVisibility(View.VISIBLE);
			tagToggle.setOnClickListener(new ProfileToggleClickListener(this, tagList, tagsMap));
		} else {
			tagToggle.setVisibility(View.GONE);
		}

		findViewById(R.id.bt_report).setOnClickListener(new MultiClickListener(2, this, entry));
		chatButton.setOnClickListener(new ProfileClickListener(this, entry, chatButton, 0));
	}

	public static final class TagViewHolder extends RecyclerView.ViewHolder {
		private final TextView tagText;
		private boolean isRtl;

		public TagViewHolder(View itemView) {
			super(itemView);
			tagText = itemView.findViewById(android.R.id.title);
		}

		/**
		 * The flag maps inversely: true gives the item LTR direction with img_tag_content_bg, and
		 * false gives RTL with img_tag_content_bg_rtl.
		 */
		static void applyDirection(TagViewHolder holder, boolean isRtl) {
			holder.isRtl = isRtl;
			holder.itemView.setLayoutDirection(!isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
			final int background = holder.isRtl ? R.drawable.img_tag_content_bg : R.drawable.img_tag_content_bg_rtl;
			holder.tagText.setBackgroundResource(background);
		}
	}

	/**
	 * Applies topMargin through the list's MarginLayoutParams, so the list's parent must supply
	 * that type; it then gives the list a vertical layout manager and a fresh TagAdapter sized by
	 * widthPixel, and shows it.
	 */
	public static void setupTagList(
			final Activity a,
			final RecyclerView tagList,
			final int topMargin,
			final int widthPixel,
			final SparseArray<String[]> tags) {
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tagList.getLayoutParams();
		lp.topMargin = topMargin;
		LinearLayoutManager layoutManager = new LinearLayoutManager(a);
		tagList.setLayoutManager(layoutManager);
		final TagAdapter tagAdapter = new TagAdapter(a);
		tagAdapter.setTags(tags, widthPixel);
		tagList.setAdapter(tagAdapter);
		tagList.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts each tag group on its own row with a random top margin and a random direction, both
	 * fixed when setTags runs and reused on every bind.
	 */
	public static final class TagAdapter extends RecyclerView.Adapter {
		private final Activity activity;
		private final LayoutInflater inflater;
		private SparseArray<String[]> tags;
		private int[] tagMargins;
		private boolean[] rtlFlags;

		public TagAdapter(Activity a) {
			this.activity = a;
			inflater = LayoutInflater.from(a);
		}

		/**
		 * Splits the pixel budget left after reserving 30dp per tag into random gaps. At density
		 * 2, three tags reserve 180px, so a widthPX of 600 leaves 420; cuts at 100 and 250 give
		 * margins of 100, 150 and 170, which sum to 420.
		 */
		public final void setTags(SparseArray<String[]> tags, final int widthPX) {
			this.tags = tags;
			// With null or no tags, the margin and flag arrays keep their earlier contents;
			// getItemCount is then 0, so onBindViewHolder never reads them.
			if (tags != null && tags.size() > 0) {
				final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				final float fullPadding = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 30, dm);
				int totalFullPadding = Math.round(fullPadding * tags.size());

				int effectivePX = widthPX - totalFullPadding;
				Random random = new Random(System.currentTimeMillis());
				// When the reserved padding uses up the whole budget, every margin is 0; this
				// branch also keeps nextInt below from getting a bound of zero or less, which it
				// rejects.
				if (effectivePX <= 0) {
					tagMargins = new int[tags.size()];
					Arrays.fill(tagMargins, 0);
				} else {
					int[] r = new int[tags.size()];
					int[] marginPXs = null;
					// A single tag gets one random margin in [0, effectivePX), not the whole
					// budget.
					if (r.length == 1) {
						marginPXs = new int[]{random.nextInt(effectivePX)};
					} else {
						int[] x = new int[r.length - 1];
						for (int i = 0; i < x.length; i++) {
							x[i] = random.nextInt(effectivePX);
						}

						// The sorted cut points become consecutive differences, so for n tags the
						// n margins add up to exactly effectivePX.
						Arrays.sort(x);
						marginPXs = new int[x.length + 1];
						marginPXs[0] = x[0];
						for (int i = 1; i < marginPXs.length - 1; i++) {
							marginPXs[i] = x[i] - (i == 0 ? 0 : x[i - 1]);
						}
						marginPXs[marginPXs.length - 1] = effectivePX - x[x.length - 1];
					}
					tagMargins = marginPXs;
				}
				Arrays.toString(tagMargins);
				rtlFlags = new boolean[tags.size()];
				for (int i = 0; i < rtlFlags.length; i++) {
					rtlFlags[i] = random.nextBoolean();
				}
			}
			// Runs even for null or empty tags, so the list is emptied.
			notifyDataSetChanged();
		}

		@Override
		public final int getItemCount() {
			return tags == null ? 0 : tags.size();
		}

		@Override
		public final TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TagViewHolder(inflater.inflate(R.layout.item_tag, parent, false));
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// initialize values
			TagViewHolder h = (TagViewHolder) holder;
			// valueAt follows the SparseArray's ascending key order, so rows appear sorted by tag
			// key.
			String[] group = tags.valueAt(position);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) h.itemView.getLayoutParams();
			lp.topMargin = tagMargins[position];

			h.tagText.setSelected(true);
			// Arrays.toString wraps the group as "[a, b]"; dropping the first and last characters
			// leaves "a, b", and an empty group "[]" gives an empty label.
			final String tagValue = Arrays.toString(group);
			if (TextUtils.isEmpty(tagValue) || tagValue.length() < 2) {
				h.tagText.setText("");
			} else {
				h.tagText.setText(tagValue.substring(1, tagValue.length() - 1));
			}

			TagViewHolder.applyDirection(h, rtlFlags[position]);
		}
	}

	/**
	 * Fading in makes the view visible, starts the Glide load of url and runs a 500ms alpha
	 * animation from 0 to 1. Fading out runs from 1 to 0 and then hides the view and drops its
	 * drawable. fillAfter keeps the final alpha, and url is used only when fading in.
	 */
	private static void crossfadeImage(final ImageView iv, final boolean fadeIn, String url) {

		if (fadeIn) {
			// crossfade
			iv.setVisibility(View.VISIBLE);
			AlphaAnimation fadeImage = new AlphaAnimation(0F, 1F);
			fadeImage.setDuration(500);
			fadeImage.setFillAfter(true);
			Glide.with(iv).load(url).into(iv);
			iv.startAnimation(fadeImage);
		} else {
			AlphaAnimation fadeImage2 = new AlphaAnimation(1F, 0F);
			fadeImage2.setDuration(500);
			fadeImage2.setFillAfter(true);
			fadeImage2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// clear the hidden photo
					iv.setVisibility(View.INVISIBLE);
					iv.setImageDrawable(null);
				}
			});

			iv.startAnimation(fadeImage2);
		}
	}

	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 179 is the code onStartChatClicked uses for ChatActivity; a result of 912 from it closes
		// this profile as well.
		if (requestCode == 179) {
			if (912 == resultCode) {
				finish();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * In add-friend mode before a chat starts, hides the button and sends one pair of user id and
	 * formatted like value; the photo name comes from the selected photo, or is empty when there
	 * are no photos or no adapter. A blocked profile is finished; otherwise ChatActivity opens for
	 * request 179.
	 */
	public static void onStartChatClicked(final OthersProfileActivity a, final UserEntry entry, final TextView chatButton) {
		if(!a.hasStartedChat && a.isAddFriendMode) {
			chatButton.setVisibility(View.INVISIBLE);
			// add friends
			final ArrayList<Pair<String, String>> friends = new ArrayList<>(2);
			String photoName = "";
			if(entry.photos != null && entry.photos.size() > 0 && a.photoPagerAdapter != null) {
				final int index = a.photoPagerAdapter.getSelectedIndex();
				photoName = entry.photos.get(index);
			}
			friends.add(new Pair<>(entry.getUser().userId, LikeRequest.formatLikeValue(photoName, true)));
			final ProfileResultCallback callback = new ProfileResultCallback(a, entry, chatButton);
			// The request goes to AccountManager.executor only when ApiBase.checkReady passes for
			// this callback.
			if(ApiBase.checkReady(a, callback)) {
				AccountManager.executor.execute(new SyncSettingsRunnable(a, friends, callback, 1));
			}
		}else if(a.isBlocked) {
			ActivityFinisher.finish(a, false);
		}else {
			final Intent intent = new Intent(a, ChatActivity.class);
			intent.putExtra("app.him.dt", entry.getUser().userId);
			a.startActivityForResult(intent, 179);
			ActivityFinisher.afterStart(a);
		}
	}

	/**
	 * Code 0 returns RESULT_OK with the user id under "app.him.dt", marks the chat as started and
	 * relabels the button; 123 only shows a toast and leaves the button hidden; any other code
	 * shows an error and brings the button back.
	 */
	public static void onChatResult(final OthersProfileActivity a, final int code, final UserEntry entry, final TextView chatButton) {
		if (code == 0) {
			Intent result = new Intent();
			result.putExtra("app.him.dt", entry.getUser().userId);
			a.setResult(RESULT_OK, result);
			a.hasStartedChat = true;
			chatButton.setVisibility(View.VISIBLE);
			chatButton.setText(R.string.start_new);
		} else if (code == 123) {
			AppUtils.showShortToast(a, "No counts");
		} else {
			AppUtils.showShortToast(a, R.string.error_try_later);
			chatButton.setVisibility(View.VISIBLE);
		}
	}

	public final boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			scrollToFinishActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns false when position equals entry.visitCount, meaning that photo is already showing,
	 * and true after a crossfade. While the toggle is visible, reaching the last photo with the
	 * tag list hidden and missing a layout manager or adapter clicks the toggle to open the tags;
	 * moving off the last photo hides a visible list.
	 */
	public static boolean onPhotoPageChanged(
			OthersProfileActivity a,
			final View baitButton,
			final RecyclerView tagList,
			final UserEntry entry,
			final int position) {

		boolean shouldEcho = true;
		if (baitButton.getVisibility() == View.VISIBLE) {
			if (position == a.photoPagerAdapter.getItemCount() - 1) {
				if (tagList.getVisibility() != View.VISIBLE) {
					if (tagList.getLayoutManager() == null || tagList.getAdapter() == null) {
						baitButton.performClick();
					}
				}
			} else {
				if (tagList.getVisibility() == View.VISIBLE) {
					tagList.setVisibility(View.GONE);
				}
			}
		}

		if (position == entry.visitCount) {
			shouldEcho = false;
		} else {
			final ImageView greaterView;
			final ImageView lessView;
			// The view showing now fades out and the other fades in with the new photo. Starting
			// with the front view on photo 0, paging to 1 shows it in the back view and sets the
			// flag to false; paging to 2 returns to the front view.
			if (a.showFrontPhoto) {
				greaterView = a.photoFrontView;
				lessView = a.photoBackView;
				a.showFrontPhoto = false;
			} else {
				greaterView = a.photoBackView;
				lessView = a.photoFrontView;
				a.showFrontPhoto = true;
			}
			crossfadeImage(greaterView, false, null);
			final String s = ChatMessageUtils.toLargeName(entry.photos.get(position));
			crossfadeImage(lessView, true, s);
			// Recording the index lets a repeated callback for the same page skip the crossfade.
			entry.visitCount = position;
		}
		return shouldEcho;
	}
}
