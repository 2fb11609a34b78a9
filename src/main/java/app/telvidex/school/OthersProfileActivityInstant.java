/*
 * Shows another user's profile: name, age, zodiac sign, distance, a tag cloud and a photo viewer
 * that crossfades between two stacked ImageViews. onCreate looks the profile up in
 * TrackingInstant.infoCache by the "app.him.dt" extra; on a miss it starts a background fetch, and
 * handleProfileResult caches the entry and binds it, or closes the screen on failure. bindProfile
 * must run before onTagScrolled, because it creates photoAdapter and resets item.visitCount.
 * onTagScrolled then tracks the photo on screen in item.visitCount and flips firstViewActive on
 * each change. TagAdapter lays the tags out with random top margins that together use up a fixed
 * vertical budget.
 */
package app.telvidex.school;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.billing.AppUtils;
import app.account.ApiClient;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.account.AccountManager2;
import app.chat.ClickDispatcher;
import app.chat.MultiActionClickListener;
import app.chat.MultiClickListener;
import app.chat.OthersPhotoPickListener;
import app.chat.model.UserEntry;
import app.match.ApiBase;
import app.match.MultiTaskRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class OthersProfileActivityInstant extends SwipeActionBarActivity {
    private ImageView photoViewFirst;
    private ImageView photoViewSecond;
    private ImageView loadingView;
    /**
     * True while photoViewFirst is the visible front image; onTagScrolled flips it on every photo
     * change so the two views alternate roles.
     */
    private boolean firstViewActive = true;
    public static final int INITIAL_INDEX = 0;
    /**
     * Set from the "app.him.dt2" extra; it relabels the start button and controls whether a failed
     * load sets a result before finishing.
     */
    private boolean showAddFriend = false;
    /**
     * Only created when the profile has photos; onTagScrolled reads its item count.
     */
    private SelfPhotoViewActivityInstant.PhotoAdapter photoAdapter = null;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact request and result pair closes the screen; every other result goes to
        // the superclass.
        if (requestCode == 179 && resultCode == 912) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othersprofile);
        AppUtils.setStatusBarTransparent(this, false);
        Intent intent = getIntent();
        boolean showSearch = intent.hasExtra("app.him.dt8");
        // The user key for both the cache lookup and the background fetch.
        String mABC = intent.getStringExtra("app.him.dt");

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // In RTL layouts the toolbar is mirrored and given a right-pointing navigation icon; LTR
        // keeps the default icon.
        if(AppUtils.isRtl(this)) {
        	toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        	toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
        	toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showAddFriend = intent.getBooleanExtra("app.him.dt2", false);
        // A cached entry is bound at once with no network call.
        UserEntry item = TrackingInstant.infoCache.get(mABC);
        if(item != null) {
            bindProfile(item);
        } else {
        	ProfileCallback taskHandler = new ProfileCallback(2, this, mABC);
        	// The fetch is queued on the shared executor only when checkReady returns true;
        	// otherwise nothing is started here.
        	if(ApiBase.checkReady(this, taskHandler)) {
                ChatDataHelper.executor.execute(new MultiTaskRunnable(this, mABC, taskHandler, 0));
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            scrollToFinishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Fills the views from one UserEntry; called from onCreate on a cache hit or from
     * handleProfileResult once the fetch succeeds.
     */
    private void bindProfile(UserEntry item) {
    	final TextView tvStart = findViewById(R.id.bt_start_chat);
        tvStart.setVisibility(View.VISIBLE);
        
        // In add-friend mode the same button keeps its click handler and only its label changes.
        if(showAddFriend) {
        	tvStart.setText(R.string.add_friend);
        }
        AppUtils.setVerifiedText(findViewById(R.id.tv_name), item.getUser().getDisplayName(this), item.getUser().getUpdateTime());
        int age = AppUtils.getAgeYears(item.getUser().birthday);
        AppUtils.setAgeText(findViewById(R.id.tv_age), item.getUser().birthday);

        TextView astroView = findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, item.getUser().birthday, astroView);


		final View icon = findViewById(R.id.iv_tag);
        SparseArray<String[]> map = ApiClient.parseTags(item.hobbies);
		final RecyclerView tagList = findViewById(R.id.tag_list);
        final ArrayList<String> photos = item.photos;
        // The photo viewer, loading animation and thumbnail strip are set up only when at least
        // one photo exists.
        if(photos != null && photos.size() > 0) {
            RecyclerView recyclerPhotos = findViewById(android.R.id.list);

            // reverseLayout is true, so thumbnails are laid out starting from the end edge.
            recyclerPhotos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));

            photoViewSecond = findViewById(android.R.id.icon1);
            photoViewFirst = findViewById(android.R.id.icon2);
            loadingView = findViewById(R.id.loading_iv);
            final LottieDrawable arrivingDrawable = new LottieDrawable();
            LottieCompositionFactory.fromRawRes(this, R.raw.loading).addListener(new LottieResultCallback(arrivingDrawable));
            loadingView.setImageDrawable(arrivingDrawable);
            // Hides the back view and shows the large version of the first photo in the front
            // view, matching firstViewActive = true.
            fadeImage(photoViewSecond, false, null);
            String firstUrl = ChatMessageUtils.toLargeName(item.photos.get(INITIAL_INDEX));
            fadeImage(photoViewFirst, true, firstUrl);
            // visitCount records the index of the photo on screen; onTagScrolled compares against
            // it to skip repeat selections.
            item.visitCount = INITIAL_INDEX;
            photoAdapter = new SelfPhotoViewActivityInstant.PhotoAdapter(this,
                    AppUtils.dpToPx(this, 50),
                    new OthersPhotoPickListener(this, icon, tagList,item));
            photoAdapter.setPhotos(INITIAL_INDEX, photos);
            recyclerPhotos.setAdapter(photoAdapter);
        }
        
        final TextView tvDistance = findViewById(R.id.tv_distance);
        AppUtils.setDistanceText(AccountManager2.location, item.location, tvDistance, item.visitorTag);
		// The tag icon is shown only when parsing produced at least one tag group.
		if(map.size() > 0) {
            icon.setVisibility(View.VISIBLE);
			icon.setOnClickListener(new MultiActionClickListener(this, tagList, map, 0));
		} else {
            icon.setVisibility(View.GONE);
        }
		findViewById(R.id.bt_report).setOnClickListener(new ClickDispatcher(3, this, item));
        tvStart.setOnClickListener(new MultiClickListener(this, 7));
	}

    /**
     * Completion handler for the profile fetch. Response code 0 with a UserEntry caches the entry
     * under the same key that onCreate looks up, then binds it. Any other outcome shows a toast
     * and finishes.
     */
    public static void handleProfileResult(int responseCode, OthersProfileActivityInstant activity, Object response, String ABC) {
        try {
            if (responseCode == 0 && (response instanceof UserEntry)) {
                UserEntry item = ((UserEntry) response);
                TrackingInstant.infoCache.put(ABC, item);
                activity.bindProfile(item);
            } else {
                AppUtils.showShortToast(activity, R.string.error_try_later);
                // Result code 0 equals Activity.RESULT_CANCELED, and it is set only when the
                // screen was opened in add-friend mode.
                if (activity.showAddFriend) {
                    activity.setResult(0);
                }
                activity.finish();
            }
        } catch (Exception e) {
            // Any exception during binding or finishing is printed and swallowed, so the activity
            // may stay open partly bound.
            e.printStackTrace();
        }
    }

    /**
     * max is the newly chosen photo index. Returns true only when the shown photo actually
     * changed.
     */
    public static boolean onTagScrolled(OthersProfileActivityInstant instant, View icon, RecyclerView tagList, UserEntry item,
                                 int max) {
        // Tag list behaviour applies only when the profile has tags.
        if (icon.getVisibility() == View.VISIBLE) {
            // Reaching the last thumbnail opens the tag list by simulating an icon click, but only
            // if the list is hidden and not yet set up. Example: with 8 photos the adapter shows
            // 6, so max == 5 triggers it.
            if (max == instant.photoAdapter.getItemCount() - 1) {
                if(tagList.getVisibility() != View.VISIBLE && (tagList.getLayoutManager() == null || tagList.getAdapter() == null))
                    icon.performClick();
            } else if (tagList.getVisibility() == View.VISIBLE) {
                // Moving away from the last thumbnail hides an open tag list.
                tagList.setVisibility(View.GONE);
            }
        }
        // Example: firstViewActive true, visitCount 0, max 2 makes photoViewFirst fade out and
        // photoViewSecond load photos.get(2); firstViewActive becomes false and visitCount becomes
        // 2.
        if (max != item.visitCount) {
            ImageView viewFadeOut;
            ImageView viewFadeIn;
            if (instant.firstViewActive) {
                viewFadeOut = instant.photoViewFirst;
                viewFadeIn = instant.photoViewSecond;
                instant.firstViewActive = false;
            } else {
                viewFadeOut = instant.photoViewSecond;
                viewFadeIn = instant.photoViewFirst;
                instant.firstViewActive = true;
            }
            fadeImage(viewFadeOut, false, null);
            final String url = ChatMessageUtils.toLargeName(item.photos.get(max));
            fadeImage(viewFadeIn, true, url);
            item.visitCount = max;
            return true;
        }
        return false;
    }

    /**
     * Fade-in makes the view visible, starts a Glide load of the URL and runs a 500 ms alpha ramp
     * from 0 to 1. fillAfter keeps the final alpha.
     */
    private static void fadeImage(ImageView image, boolean isFadeIn, final String drawable) {
        if (isFadeIn) {
            image.setVisibility(View.VISIBLE);
            final Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            Glide.with(image).load(drawable).into(image);
            image.startAnimation(animation);
        } else {
            // Fade-out runs the opposite ramp and, when it ends, hides the view and drops its
            // drawable so the old photo is released.
            final Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    image.setVisibility(View.INVISIBLE);
                    image.setImageDrawable(null);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation) {}
            });
            image.startAnimation(animation);
        }
    }

    public static final class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagText;
        private boolean selected;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(android.R.id.title);
        }
    }

    /**
     * Binds parsed tag groups to item_tag rows, giving each one a random top margin and a random
     * LTR or RTL orientation.
     */
    public static final class TagAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private SparseArray<String[]> tagArray;
        private int[] topMargins;
        private boolean[] tagSelected;
        private final Activity activity;

        public TagAdapter(OthersProfileActivityInstant activity) {
            this.activity=activity;
            this.inflater = LayoutInflater.from(activity);
        }

        /**
         * maxWidth is the total budget shared out as top margins. A null or empty tags argument
         * keeps the previous margin and selection arrays, but getItemCount then reports 0.
         */
        public final void setTags(SparseArray<String[]> tags, int maxWidth) {
            this.tagArray = tags;
            if (tags!=null && tags.size()>0) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // 30 dp per tag is reserved out of the budget before the remainder is split.
                maxWidth -= Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics) * this.tagArray.size());
                final Random rand = new Random(System.currentTimeMillis());
                // With no budget left, every margin is 0, which also avoids nextInt(0) throwing.
                if(maxWidth <= 0) {
                    topMargins = new int[tags.size()];
                    Arrays.fill(topMargins, 0);
                } else if(tags.size() == 1) {
                    // A single tag gets one random offset in [0, maxWidth).
                    topMargins = new int[]{rand.nextInt(maxWidth)};
                } else {
                    // For n tags, n-1 sorted random cut points split the budget into n gaps whose
                    // sum is exactly maxWidth. Example: maxWidth 100 and cuts [20, 70] give
                    // margins [20, 50, 30].
                    int[] randomArray = new int[tags.size() - 1];
                    for (int i = 0; i < randomArray.length; i++) {
                        randomArray[i] = rand.nextInt(maxWidth);
                    }
                    Arrays.sort(randomArray);
                    topMargins = new int[tags.size()];
                    topMargins[0] = randomArray[0];
                    for (int i = 1; i < randomArray.length; i++) {
                        topMargins[i] = randomArray[i] - (i == 0 ? 0 : randomArray[i - 1]);
                    }

                    // the margin top of last item = maxWidth - last random number
                    topMargins[topMargins.length - 1] = maxWidth - randomArray[randomArray.length - 1];
                }
                Arrays.toString(topMargins);
                
                // A random flag per tag chooses LTR or RTL orientation in onBindViewHolder.
                tagSelected = new boolean[tags.size()];
                for (int i=0;i<tagSelected.length;i++) {
                    tagSelected[i] = rand.nextBoolean();
                }
            }
            // Called even when tags are empty, so a previously shown list is cleared.
            notifyDataSetChanged();
        }
        
        @Override
        public final int getItemCount() {
            return tagArray == null ? 0 : tagArray.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TagViewHolder vh = (TagViewHolder) holder;
            final String[] tags = tagArray.valueAt(position);
            ((ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams()).topMargin = topMargins[position];
            // The tag text view is always marked selected, independent of the holder's random
            // selected flag.
            vh.tagText.setSelected(true);
            // Values are joined by Arrays.toString and the outer brackets are stripped, so
            // {"a","b"} becomes "a, b".
            String stags = Arrays.toString(tags);
            if (TextUtils.isEmpty(stags) || stags.length() < 2) {
                vh.tagText.setText("");
            } else {
                vh.tagText.setText(stags.substring(1, stags.length() - 1));
            }
            vh.selected = tagSelected[position];
            // The random flag mirrors both the row direction and the background, so tags lean
            // alternately left or right.
            vh.itemView.setLayoutDirection(vh.selected?View.LAYOUT_DIRECTION_LTR:View.LAYOUT_DIRECTION_RTL);
            vh.tagText.setBackgroundResource(vh.selected ? R.drawable.img_tag_content_bg : R.drawable.img_tag_content_bg_rtl);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(inflater.inflate(R.layout.item_tag, parent, false));
        }
    }
}
