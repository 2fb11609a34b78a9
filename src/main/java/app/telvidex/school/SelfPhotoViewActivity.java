/*
 * Shows the signed-in user's own photos, taken from the "phs" string-array extra, together with
 * profile details from AccountManager's static fields. The big photo is drawn by two stacked
 * ImageViews that trade places through crossfades, and firstViewActive records which one is in
 * front. onPhotoSelected performs that swap for a given index. PhotoAdapter shows the thumbnail
 * strip, which this activity and OthersProfileActivityInstant share. A thumbnail click reaches
 * onPhotoClicked, and the highlight moves only when the OnPhotoPickedListener returns true.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.billing.AppUtils;
import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.chat.DispatchClickListener;
import app.chat.SelfPhotoSelectListener;
import app.chat.SettingsClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelfPhotoViewActivity extends SwipeActionBarActivity {
    private ImageView photoViewFirst;
    private ImageView photoViewSecond;
    private ImageView loadingView;
    /**
     * Starts true because onCreate fades in photoViewFirst and hides photoViewSecond.
     */
    private boolean firstViewActive = true;
    
    public static final int INITIAL_INDEX = 0;
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String[] photos = intent.getStringArrayExtra("phs"); 
        // With no photos the activity finishes before inflating any layout; the return keeps the
        // view lookups below from running.
        if(photos == null || photos.length == 0) {
        	finish();
        	return;
        }
        setContentView(R.layout.activity_self_photos);
        AppUtils.setStatusBarTransparent(this, false);
    	// The back callback is registered only from API 33; below that, back presses are not
    	// routed to scrollToFinishActivity() by this code.
    	if (Build.VERSION.SDK_INT >= 33) {

			OnBackPressedCallback callback = new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					scrollToFinishActivity();
				}
			};
			getOnBackPressedDispatcher().addCallback(this, callback);
		}

        final Toolbar toolbar = findViewById(R.id.toolbar);
		if(AppUtils.isRtl(this)) {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);

		} else {
			toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
    	getSwipeBackLayout().setEdgeTrackingEnabled(1);
    	final TextView score = findViewById(R.id.tv_score);
    	final RecyclerView recyclerPhotos = findViewById(android.R.id.list);
    	// reverseLayout is true, so thumbnails start from the end edge of the strip.
    	recyclerPhotos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
    	photoViewSecond = findViewById(android.R.id.icon1);
    	photoViewFirst = findViewById(android.R.id.icon2);
    	loadingView = findViewById(R.id.loading_iv);
		
    	final LottieDrawable arrivingDrawable = new LottieDrawable();
        LottieCompositionFactory.fromRawRes(SelfPhotoViewActivity.this, R.raw.loading).addListener(new ResumeAnimationResultListener(arrivingDrawable));
        loadingView.setImageDrawable(arrivingDrawable);
        
        // Puts the first photo in the front view, which matches the initial firstViewActive value.
        fadeImage(photoViewSecond, false, null);
        String firstUrl = ChatMessageUtils.toLargeName(photos[INITIAL_INDEX]);
        fadeImage(photoViewFirst, true, firstUrl);

        // The picked thumbnail is passed to SelfPhotoSelectListener, which holds the score view
        // and the photo array.
        PhotoAdapter photoAdapter = new PhotoAdapter(this, 
    			AppUtils.dpToPx(this, 50), new SelfPhotoSelectListener(this, score, photos));
        // The adapter copies the list, and its selection starts at the first photo.
        photoAdapter.setPhotos(INITIAL_INDEX, Arrays.asList(photos));
        recyclerPhotos.setAdapter(photoAdapter);
        
    	
    	//My own profiles
    	AppUtils.setVerifiedText(findViewById(R.id.tv_name), AccountManager.userName, 
    			ChatDataHelper.lastSyncTime);
        AppUtils.setAgeText(findViewById(R.id.tv_age), AccountManager.birthday);
        TextView astroView =  findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, AccountManager.birthday, astroView);
        
        TextView tv = findViewById(R.id.tv_score);
        // The score view is shown again only while the first photo is selected; see
        // onPhotoSelected.
        tv.setText(String.valueOf(AccountManager.accountStatus));
        tv.setOnClickListener(new SettingsClickListener(this, 4));
		tv = findViewById(R.id.tv_school);
		// The verification line is hidden when the value is empty or null.
		if(!TextUtils.isEmpty(AccountManager.userVerification)){
			tv.setText(AccountManager.userVerification);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item is still passed on to the superclass after scrollToFinishActivity() runs.
        if (item.getItemId() == android.R.id.home) {
            scrollToFinishActivity();
        }
        return super.onOptionsItemSelected(item);
    }
    
    private static void fadeImage(ImageView image, boolean isFadeIn, final String drawable) {
        if(isFadeIn) {
            image.setVisibility(View.VISIBLE);
            final Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            Glide.with(image).load(drawable).into(image);
            image.startAnimation(animation);
        } else {
            final Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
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
    
    /**
     * Swaps the front and back views and loads photos[position] into the one fading in. It does
     * not skip a position that is already shown, so the caller must filter repeats. Example: front
     * first and position 3 makes photoViewFirst fade out and photoViewSecond show photos[3].
     */
    public static void onPhotoSelected(SelfPhotoViewActivity activity, TextView score, String[] photos, int position) {
    	// The score badge is visible only on the first photo.
    	score.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    	ImageView viewFadeOut;
        ImageView viewFadeIn;
        if(activity.firstViewActive) {
            viewFadeOut = activity.photoViewFirst;
            viewFadeIn = activity.photoViewSecond;
            activity.firstViewActive = false;
        } else {
            viewFadeOut = activity.photoViewSecond;
            viewFadeIn = activity.photoViewFirst;
            activity.firstViewActive = true;
        }
        fadeImage(viewFadeOut, false, null);
        final String url = ChatMessageUtils.toLargeName(photos[position]);
        fadeImage(viewFadeIn, true, url);
	}
    
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView photoImage;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(android.R.id.icon);
        }
    }
    
    /**
     * Thumbnail strip shared by both photo screens. It keeps its own URL list and highlights
     * selectedIndex with a border colour.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Owned copy of the URLs; setPhotos replaces its contents.
         */
        private final ArrayList<String> photoUrls = new ArrayList<>(8);
        private final LayoutInflater inflater;
        /**
         * Index of the highlighted thumbnail; it changes only in setPhotos or after the listener
         * accepts a click.
         */
        private int selectedIndex;
        private final int photoSize;
        private final Activity activity;
        private OnPhotoPickedListener listener;
        public PhotoAdapter(Activity activity, final int size,
        		OnPhotoPickedListener listener) {
        	this.activity=activity;
            photoSize = size;
            inflater = LayoutInflater.from(activity);
            this.listener = listener;
        }

		/**
		 * getAdapterPosition returns -1 when the holder has no current position; that case and
		 * clicks on the already selected thumbnail are ignored.
		 */
		public static void onPhotoClicked(PhotoAdapter adapter, PhotoViewHolder vh) {
			final int index = vh.getAdapterPosition();
			if (index != -1 && index != adapter.selectedIndex) {
				final String url = adapter.photoUrls.get(index);
				// The listener can veto the pick by returning false. On true, the full rebind
				// recolours both the old and the new border.
				if (adapter.listener.onPhotoPicked(index, url)) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
				}
			}
		}

        public final int getSelectedIndex() {
        	return selectedIndex;
        }
        /**
         * A null or empty list leaves the strip empty, and the selection always resets to 0.
         */
        public final void setPhotos(int selectedIndex, List<String> photos) {
            photoUrls.clear();
            if (photos != null && photos.size() > 0) {
                photoUrls.addAll(photos);
            }
            this.selectedIndex = 0;
        	notifyDataSetChanged();    		
        }
        
        @Override
        public final int getItemCount() {
            // A single photo needs no strip, so 0 or 1 photos show nothing; otherwise at most 6
            // thumbnails appear. Example: 3 photos give 3 items, 9 photos give 6.
            return photoUrls.size()<=1? 0:Math.min(6, photoUrls.size());
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder ph = (PhotoViewHolder) holder;
			final RoundedImageView v = ph.photoImage;
			

            final String url = photoUrls.get(position);
            Glide.with(v)
                .load(ChatMessageUtils.resolveIconPath(url))
                .into(v);

            // The selected thumbnail gets a fully opaque border, and the others get a faint
            // translucent one.
            v.setBorderColor(position == selectedIndex ? 0xFFFDBE01 : 0x31B1B1B1);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each square's side is the smaller of the parent height and one sixth of the screen
            // width minus 96 dp on each side. The fallback photoSize applies before the parent is
            // measured. Example: a 1080 px screen at density 3 leaves 504 px, so a side of at most
            // 84 px.
            int measuredWidth = AppUtils.getScreenWidth(this.activity) - AppUtils.dpToPx(activity, 96) * 2;
            int widthHeight = parent.getHeight();
            if(widthHeight == 0) { widthHeight = photoSize;}
            widthHeight = Math.min(widthHeight, measuredWidth / 6);
            //find out if need to scale
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(widthHeight, widthHeight);
            // 2 dp of margin on each side spaces out the thumbnails.
            lp.leftMargin = lp.rightMargin = AppUtils.dpToPx(activity, 2);

            final View view = inflater.inflate(R.layout.item_photo, parent, false);
            view.setLayoutParams(lp);
            final PhotoViewHolder holder = new PhotoViewHolder(view);
            final RoundedImageView v = holder.photoImage;
            // Corner radius and border width scale with the side, with a floor of 2 px. An 84 px
            // side gives a radius of 5.25 and a border of 10.5.
            final float radius = Math.max(widthHeight/16.0f, 2);
            float strokeWidth;
            v.setCornerRadius(radius);
            strokeWidth = Math.max(widthHeight/8.0f, 2);
            v.setBorderWidth(strokeWidth);
            view.setOnClickListener(new DispatchClickListener(2,
					this, holder));
            return holder;
        }

		/**
		 * Return true to accept the pick and move the highlight, or false to leave the selection
		 * unchanged.
		 */
		public interface OnPhotoPickedListener {
			boolean onPhotoPicked(int index, String path);
		}
    }
}
