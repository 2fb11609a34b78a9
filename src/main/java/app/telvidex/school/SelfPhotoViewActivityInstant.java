/*
 * Shows a full-screen viewer for the account's own photos, passed in the "phs" string-array extra,
 * with a thumbnail strip and profile text below. onCreate builds the views, shows the large
 * version of the first photo, and connects the strip's PhotoAdapter to switchPhoto through its
 * PhotoSelectListener. Two stacked ImageViews take turns: switchPhoto fades the visible one out
 * and loads the next photo into the other, and primaryFront records which one is in front. A tap
 * on a thumbnail goes through PhotoAdapter.selectItem, which moves the highlighted border only
 * when the listener accepts the choice.
 */
package app.telvidex.school;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AccountManager2;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.chat.ActionClickListener;
import app.chat.ClickDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelfPhotoViewActivityInstant extends SwipeActionBarActivity {

    /**
     * Index in the photo array of the photo shown large when the screen opens.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * True while primaryPhoto is the visible view; switchPhoto flips it on every switch, so the
     * two views alternate.
     */
    private boolean primaryFront = true;
    private ImageView loadingView;

    private ImageView secondaryPhoto;  // Hidden at first.
    private ImageView primaryPhoto;   // Shown at first.

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] pics = getIntent().getStringArrayExtra("phs");
        // A missing or empty array leaves nothing to show, so the activity closes before any
        // layout is inflated.
        if (pics == null || pics.length == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_self_photos);

        AppUtils.setStatusBarTransparent(this, false);

        // From API 33 on, back presses go through the dispatcher so they reach scrollToFinishActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The callback is registered with this activity as lifecycle owner and is enabled from
            // the start, so it receives back presses while the activity is active.
            getOnBackPressedDispatcher().addCallback(
                    this, new androidx.activity.OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            SelfPhotoViewActivityInstant.this.scrollToFinishActivity();
                        }
                    });
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // In right-to-left locales the toolbar is mirrored and given a navigation icon that points
        // the other way.
        if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        final TextView scoreView = findViewById(R.id.tv_score);

        final RecyclerView photoList = findViewById(android.R.id.list);
        // reverseLayout is true, so the strip is laid out from its end: in a left-to-right layout
        // the first photo sits at the right edge.
        photoList.setLayoutManager(new LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, true));

        secondaryPhoto = findViewById(android.R.id.icon1);
        primaryPhoto = findViewById(android.R.id.icon2);

        // Load the loading animation from raw resources.
        loadingView = findViewById(R.id.loading_iv);
        com.airbnb.lottie.LottieDrawable loadingAnim = new com.airbnb.lottie.LottieDrawable();

        com.airbnb.lottie.LottieCompositionFactory.fromRawRes(this, R.raw.loading)
                .addListener(new LottieAnimationListener(loadingAnim));
        // The drawable is placed in the view right away, and the same drawable is handed to the
        // listener together with the composition loaded from the raw resource.
        loadingView.setImageDrawable(loadingAnim);

        final String hthumb = pics[DEFAULT_INDEX];
        // Fading secondaryPhoto out with no URL hides it and clears its image, which matches
        // primaryFront starting as true.
        fadePhoto(secondaryPhoto, false, null);

        final String hlarge = ChatMessageUtils.toLargeName(hthumb);
        // The first thumbnail name is mapped to its large form and loaded into primaryPhoto, which
        // fades in over 500 ms.
        fadePhoto(primaryPhoto, true, hlarge);

        // 50 dp is the fallback thumbnail size, used when the list has no height yet at the time
        // holders are created.
        final int size = AppUtils.dpToPx(this, 50);
        final PhotoAdapter adapter = new PhotoAdapter(this, size,
                new PhotoAdapter.PhotoSelectListener() {
                    @Override
                    public boolean canSelect(int index, String url) {
                        // Every selection is accepted: the big photo switches first, and returning
                        // true lets selectItem move the border to the new index.
                        switchPhoto(SelfPhotoViewActivityInstant.this, scoreView, pics, index);
                        return true;
                    }
                });

        // Set the RecyclerView's adapter
        adapter.setPhotos(0, Arrays.asList(pics));
        photoList.setAdapter(adapter);

        // User name, age and astrological sign
        final TextView nameView = findViewById(R.id.tv_name);
        AppUtils.setVerifiedText(nameView, AccountManager2.nickname,
                ChatDataHelper.lastSyncTime);

        final TextView ageView = findViewById(R.id.tv_age);
        AppUtils.setAgeText(ageView, AccountManager2.birthday);

        final TextView iconView = findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, AccountManager2.birthday, iconView);
        // The score text stays visible only while the first photo is selected, because switchPhoto
        // hides it for any other index.
        scoreView.setText(String.valueOf(AccountManager2.accountState));
        scoreView.setOnClickListener(new ActionClickListener(this, 4));

        // School label, hidden when empty.
        final TextView schoolView = findViewById(R.id.tv_school);
        final String school = AccountManager2.userVerification;
        // isEmpty covers both null and "", so either case removes the label from the layout.
        if (TextUtils.isEmpty(school)) {
            schoolView.setVisibility(View.GONE);
        } else {
            schoolView.setText(school);
        }
    }

    /**
     * Feeds the thumbnail strip: holds the photo URLs, the selected index and the listener that
     * decides whether a tap may change the selection.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter<PhotoViewHolder> {

        private final Activity activity;
        private final int defaultSize;
        private final LayoutInflater inflater;
        private final ArrayList<String> photoUrls = new ArrayList<>(8);
        /**
         * Index of the highlighted thumbnail; setPhotos resets it to 0, and selectItem changes it
         * only when the listener agrees.
         */
        private int selectedPosition;


        public PhotoAdapter(Activity context, int defaultSize,
                            PhotoSelectListener listener) {
            activity = context;
            this.defaultSize = defaultSize;
            inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        // User clicked to select item at holder
        public static void selectItem(final PhotoAdapter adapter, final PhotoViewHolder holder) {
            // NO_POSITION means the holder is not bound to a current item, for example while a
            // data change is pending. A tap on the thumbnail that is already selected is also
            // ignored, so the same photo is not loaded again.
            final int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION
                    || position == adapter.selectedPosition) {
                return;
            }

            String photo = adapter.photoUrls.get(position);
            if (adapter.listener.canSelect(position, photo)) {
                adapter.selectedPosition = position;
                // The whole list is rebound so that both the old and the new thumbnail redraw
                // their border color.
                adapter.notifyDataSetChanged();
            }
        }

        private PhotoSelectListener listener;

        @Override
        public int getItemCount() {
            // Fewer than two photos show no strip at all, and at most six thumbnails are shown: 1
            // photo gives a count of 0, 4 photos give 4, and 9 photos give 6.
            return Math.min(6, photoUrls.size() > 1 ? photoUrls.size() : 0);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {

            RoundedImageView rivIcon = holder.photoView;

            // Use glide to load the photo into imageView
            com.bumptech.glide.Glide.with(rivIcon)
                    .load(ChatMessageUtils.resolveIconPath(photoUrls.get(position)))
                    .into(rivIcon);
            // Only the selected position gets the first border color and every other position gets
            // the second; since recycled holders are rebound, the border always follows
            // selectedPosition.
            rivIcon.setBorderColor(position == selectedPosition ? 0xfffdbe01 : 0x31b1b1b1);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Example: on a 1080 px wide screen at 3 px per dp, max = 1080 − 2 × 288 = 504 px, and
            // a sixth of that is 84 px. With a parent height of 0 the 150 px default applies, so
            // itemSize = min(150, 84) = 84.
            final int max = (AppUtils.getScreenWidth(activity)
                    - AppUtils.dpToPx(activity, 96) * 2);
            final int h = parent.getHeight();
            final int itemSize = Math.min(h == 0 ? defaultSize : h, max / 6);
            final ViewGroup.MarginLayoutParams params =
                    new ViewGroup.MarginLayoutParams(itemSize, itemSize);
            params.leftMargin = params.rightMargin = AppUtils.dpToPx(activity, 2);
            final View v = inflater.inflate(R.layout.item_photo, parent, false);
            v.setLayoutParams(params);
            final PhotoViewHolder holder = new PhotoViewHolder(v);
            // For an 84 px item this gives a 5.25 px corner radius and a 10.5 px border; for very
            // small items both are floored at 2 px.
            final float cr = Math.max(itemSize / 16.0f, 2.0f);
            final float cb = Math.max(itemSize / 8.0f, 2.0f);
            holder.photoView.setCornerRadius(cr);
            holder.photoView.setBorderWidth(cb);
            v.setOnClickListener(new ClickDispatcher(4, this, holder));
            return holder;
        }

        /**
         * Replaces the list with the given URLs, leaving it empty for null or empty input, and
         * selects the first item again before rebinding.
         */
        public void setPhotos(int actualCount, List<String> slimnails) {
            photoUrls.clear();
            if (slimnails != null && slimnails.size() > 0) {
                photoUrls.addAll(slimnails);
            }
            selectedPosition = 0;
            notifyDataSetChanged();
        }

        public interface PhotoSelectListener {
            /**
             * Check if user can select an item at index
             *
             * @param index the index of the item to select
             * @param url   the url of the image to select
             * @return true if can change, false o.w.
             */
            boolean canSelect(int index, String url);
        }
    }

    public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder {
        public final RoundedImageView photoView;

        public PhotoViewHolder(View v) {
            super(v);
            photoView = v.findViewById(android.R.id.icon);
        }

    }


    ///////////////////////// Static methods ////////////////////////////////////////////////

    public static void switchPhoto(SelfPhotoViewActivityInstant instance,
                                   TextView scoreView, String[] pics, int position) {
        // The score text shows only for the first photo.
        scoreView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        final ImageView backgroundImageView;
        final ImageView foregroundImageView;
        // Example: at start primaryFront is true, so primaryPhoto fades out, secondaryPhoto fades
        // in with the new photo, and the flag becomes false. The next switch reverses the roles.
        if (instance.primaryFront) {
            backgroundImageView = instance.primaryPhoto;
            foregroundImageView = instance.secondaryPhoto;
            instance.primaryFront = false;
        } else {
            backgroundImageView = instance.secondaryPhoto;
            foregroundImageView = instance.primaryPhoto;
            instance.primaryFront = true;
        }
        fadePhoto(backgroundImageView, false, null);  // fade out
        // Thumbnail names are mapped to their large form before loading, as for the first photo in
        // onCreate.
        final String newUrl = ChatMessageUtils.toLargeName(pics[position]);
        fadePhoto(foregroundImageView, true, newUrl);
    }

    // Start an animation to fade the image in or out
    private static void fadePhoto(final ImageView imageView, boolean in,
                                  String url) {
        // Fade-in makes the view visible, starts the Glide load and runs a 500 ms alpha animation
        // from 0 to 1; setFillAfter keeps the final alpha once the animation ends.
        if (in) {
            imageView.setVisibility(View.VISIBLE);
            final Animation animation = new AlphaAnimation(0.0f, 1.0f);  // Fade in
            animation.setDuration(500);
            animation.setFillAfter(true);
            com.bumptech.glide.Glide.with(imageView).load(url).into(imageView);
            imageView.startAnimation(animation);
        } else {
            final Animation animation = new AlphaAnimation(1.0f, 0.0f);  // Fade out
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the fade-out ends, the view is made invisible and its drawable dropped,
                    // so the old photo is not kept in the hidden view.
                    imageView.setVisibility(View.INVISIBLE);
                    imageView.setImageDrawable(null);
                }
            });
            imageView.startAnimation(animation);
        }
    }

    /**
     * Home calls scrollToFinishActivity and still hands the item on to super.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // Home starts the swipe-out finish; the item is then still passed to super, and
            // super's return value is returned.
            scrollToFinishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

}
