/*
 * Shows a swipeable card deck of nearby users, with a loading animation in front until the first
 * photos are ready. onCreate sets up a CardStackLayoutManager, shows the loading state and
 * enqueues a ShowLikesRequest for the cached country. ResultHandler and ShowResultRunnable then
 * store the parsed users in nearbyUsers and call prepareUsers, which preloads the first one or two
 * users' images and uses a CompletionCounter to call TouristMatchCallback once. The card listener
 * methods track drags and swipes and open the login dialog when the deck is two cards from its
 * end, and back presses open the same dialog. The nested adapters bind each card's details and a
 * thumbnail strip whose taps cross-fade the main photo.
 */
package app.telvidex.school;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ezroid.chatroulette.structs.MyLocation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import app.account.AppPrefs;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.Direction;
import app.chat.ActionCallback;
import app.chat.ActionClickListener;
import app.chat.ClickDispatcher;
import app.chat.ClickRouter;
import app.chat.ListenerDispatcher;
import app.chat.LottieProgressListener;
import app.chat.NoOpClickListener;
import app.chat.SettingsClickListener;
import app.chat.TouchConsumer;
import app.telvidex.dialog.ReportAbuseDialog;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import app.match.ShowLikesRequest;
import app.chat.model.ChatUser;
import app.chat.model.UserSummary;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import callback.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TouristMainActivity extends AppCompatActivity implements CardStackListener {

    public static final int DEFAULT_CODE = 0;

    /**
     * Set to this in onCreate. getActivity returns it to callbacks that need the Activity, such as
     * the back-press callback.
     */
    private TouristMainActivity hostActivity;
    private CardStackLayoutManager cardLayoutManager;
    private CardAdapter cardAdapter;
    private CardStackView cardStackView;
    /**
     * Holds at most one entry, the direction of the latest dismissed card. onCardSwiped pushes
     * to the head and trims the tail.
     */
    private final LinkedList<Direction> swipeHistory = new LinkedList<>();
    /**
     * True while the current drag points Top, and false after any other drag. isAtTop exposes it
     * to helper classes.
     */
    private boolean atTop = false;
    /**
     * Set only in onCardDragging while nearbyUsers is non-null and the deck is two short of
     * its end. onCardCanceled reads it.
     */
    private boolean loadingMore = false;
    /**
     * Null until ShowResultRunnable stores the first parsed list. The swipe and cancel handlers
     * compare the top position with its size, and onCardDragging checks it for null first.
     */
    private List<UserSummary> nearbyUsers;
    /**
     * Built in the field initializer so that it exists when onCreate enqueues the request.
     */
    private final ResultCallback loadCallback = new ResultHandler(this);
    /**
     * Keeps onCreate from enqueuing a second request. clearLoadRequested resets it once a
     * non-empty user list arrives.
     */
    private boolean loadRequested = false;
    /**
     * Created lazily in onCardSwiped with capacity 11. It is reset to null once it holds 10 or
     * more, or the dismissed user is liked.
     */
    private ArrayList pendingCards;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_instant);
        AppUtils.setStatusBarTransparent(this, false);
        hostActivity = this;

        // From API 33, a dispatcher callback also sends back presses to the login dialog,
        // alongside the onKeyDown override below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(
                    true) {
                @Override
                public final void handleOnBackPressed() {
                    MainActivityInstant.showLoginDialogFromActivity(getActivity(TouristMainActivity.this));
                }
            };
            this.getOnBackPressedDispatcher().addCallback(this, callback);
        }

        cardStackView = findViewById(R.id.card_stack_view);
        // The manager gets this activity as its CardStackListener, so the onCard methods below
        // receive drag and swipe events.
        cardLayoutManager = new CardStackLayoutManager(hostActivity, this);
        cardLayoutManager.setStackFrom(com.yuyakaido.android.cardstackview.StackFrom.None);
        // Three cards are visible, each lower card offset by 8 and scaled by 0.95. A drag past 0.3
        // of the threshold distance counts as a swipe, and the card tilts at most 20 degrees.
        cardLayoutManager.setVisibleCount(3);
        cardLayoutManager.setTranslationInterval(8f);
        cardLayoutManager.setScaleInterval(0.95f);
        cardLayoutManager.setSwipeThreshold(0.3f);
        cardLayoutManager.setMaxDegree(20f);
        cardLayoutManager.setCanScrollHorizontal(true);
        cardLayoutManager.setCanScrollVertical(true);
        // Overlay opacity during a drag follows FastStartInterpolator, so the direction overlay
        // appears early in the drag.
        cardLayoutManager.setOverlayInterpolator(new FastStartInterpolator());

        MyLocation userLocation = AppUtils.cachedLocation;
        // Uses "CN" when no location is cached or the cached country code is empty.
        String country = userLocation != null && !TextUtils.isEmpty(userLocation.countryCode)
                ? AppUtils.cachedLocation.countryCode : "CN";

        if (!loadRequested) {
            setLoading(getString(R.string.hint_loading_people_nearby), true);
            loadRequested = true;
            ShowLikesRequest.enqueue(country, loadCallback);
        }

        // showReportDialog casts photoListener back to TouristCallbackAdapter, so this argument
        // must keep that type.
        cardAdapter = new CardAdapter(this,
                new TouristCallbackAdapter(this));

        cardStackView.setLayoutManager(cardLayoutManager);
        cardStackView.addOnScrollListener(new TouristScrollListener(this));
        cardStackView.setAdapter(cardAdapter);

        View messageView = findViewById(R.id.message);
        messageView.setOnClickListener(new SettingsClickListener(this, 7));
        messageView.postDelayed(new UiTask(3, this, messageView), 300L);

        AppUtils.fetchLocation(this, new LocationResultCallback2(this, 3));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run and the
        // login dialog shows instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivityInstant.showLoginDialogFromActivity(hostActivity);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onCardRewound() {
        cardLayoutManager.getTopPosition();
    }

    /**
     * Runs after a card has left the deck, when getTopPosition already points at the next card.
     * That is why the dismissed user is read at getTopPosition() - 1: after swiping the first
     * card, the top is 1 and the user at 0 is read.
     */
    @Override
    public final void onCardSwiped(Direction direction) {
        cardLayoutManager.getTopPosition();
        Objects.toString(direction);
        LinkedList<Direction> history = swipeHistory;
        history.push(direction);
        while (history.size() > 1) {
            history.removeLast();
        }
        // Any exception in this block is only logged, for example the one thrown while nearbyUsers
        // is still null.
        try {
            // With 10 users the dialog opens when getTopPosition() reaches 8.
            if (cardLayoutManager.getTopPosition() == nearbyUsers.size() - 2) {
                MainActivityInstant.showLoginDialogFromActivity(this);
            }
            if (pendingCards == null) pendingCards = new ArrayList<>(11);
            int pos = cardLayoutManager.getTopPosition() - 1;
            UserSummary user = (UserSummary) cardAdapter.photos.get(pos);
            String id = user.id;
            List<String> photos = user.photos;
            if (photos.size() > user.badgeCount && user.badgeCount >= 0) {
                String currentPath = photos.get(user.badgeCount);
            }
            if (direction.equals(Direction.Top)
                    || direction.equals(Direction.Left)
                    || direction.equals(Direction.Right)) {
            } else if (direction.equals(Direction.Bottom)) {
            }
            if (pendingCards.size() < 10 && !user.liked) {
                return;
            }
            pendingCards = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called over and over while a card is dragged. The direction reported is the one the drag
     * currently leans toward.
     */
    @Override
    public final void onCardDragging(Direction direction, float ratio) {
        direction.name();

        if (Direction.FREEDOM.contains(direction)) {
            loadingMore = false;
        }

        // A Top drag returns before the directions are reset, so a restriction set by an earlier
        // near-end drag stays in force.
        if (direction.equals(Direction.Top)) {
            atTop = true;
            return;
        }

        atTop = false;
        // Each non-Top drag first allows all directions again, and the near-end check below may
        // then narrow them.
        cardLayoutManager.setDirections(
                Direction.FREEDOM
        );

        if (nearbyUsers == null) {
            loadingMore = false;
        } else {
            // Near-end means getTopPosition() is two below the user count. A Bottom swipe never counts as
            // near-end.
            boolean nearEnd = cardLayoutManager.getTopPosition()
                    == nearbyUsers.size() - 2;
            if (!nearEnd || direction.equals(Direction.Bottom)) {
                loadingMore = false;
            } else {
                // With an empty direction list the card cannot be swiped off at the near-end
                // position. loadingMore tells onCardCanceled to open the login dialog when the
                // drag is released. With 10 users this happens at top position 8.
                cardLayoutManager.setDirections(
                        new EmptyList()
                );
                loadingMore = true;
            }
        }
    }

    /**
     * Runs when a drag ends without a swipe. If the last drag was blocked at the near-end card, it
     * opens the login dialog.
     */
    @Override
    public final void onCardCanceled() {
        cardLayoutManager.getTopPosition();
        if (loadingMore) {
            int pos = cardLayoutManager.getTopPosition();
            if (pos == nearbyUsers.size() - 2) {
                MainActivityInstant.showLoginDialogFromActivity(this);
            }
        }
    }

    /* ────────────────── PhotoAdapter ────────────────── */

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        public interface OnResultListener {
        }

        private final Activity activity;
        private final LayoutInflater inflater;
        /**
         * Filled by setPhotos from the bound user's photo list. The capacity of 8 is only an
         * initial size.
         */
        private final ArrayList<String> photoUrls = new ArrayList<>(8);
        /**
         * The index of the photo shown on the card, taken from user.badgeCount. Its thumbnail gets
         * the selected border color.
         */
        private int selectedIndex;
        private OnResultListener listener;

        public PhotoAdapter(Activity activity, ListenerDispatcher listener) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.listener = listener;
        }

        // Switches the card to the tapped photo and highlights it in the strip
        public static void onPhotoClicked(PhotoAdapter adapter, PhotoViewHolder holder) {
            // A position of -1 (holder no longer bound) and taps on the photo already selected are
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos != -1 && pos != adapter.selectedIndex) {
                String url = adapter.photoUrls.get(pos);
                // The constructor receives a ListenerDispatcher, and this cast relies on it. Its
                // host and target are the CardAdapter and card holder that host this strip.
                ListenerDispatcher dispatcher = (ListenerDispatcher) adapter.listener;
                // selectedIndex moves only when selectPhoto reports a change, so the highlight
                // stays in step with user.badgeCount.
                if (CardAdapter.selectPhoto((CardAdapter) dispatcher.host,
                        (CardViewHolder) dispatcher.target, pos)) {
                    adapter.selectedIndex = pos;
                    // A full rebind repaints both the old and the new thumbnail borders.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * CardAdapter.onBindViewHolder calls this on every card bind with the user's badgeCount
         * and photos. A null or empty list leaves the strip empty.
         */
        public final void setPhotos(int selected, List photos) {
            photoUrls.clear();
            if (photos != null && photos.size() > 0) {
                photoUrls.addAll(photos);
            }
            selectedIndex = selected;
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            // The strip is hidden for 0 or 1 photo and capped at 6 thumbnails: 1 photo gives 0, 4
            // give 4, and 9 give 6.
            int size = Math.min(6, photoUrls.size() <= 1 ? 0 : photoUrls.size());
            return size;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            RoundedImageView photoView = viewHolder.photoView;
            // Thumbnails load through resolveIconPath, while the card's main image uses
            // toLargeName of the same entry.
            com.bumptech.glide.Glide.with(photoView)
                    .load(ChatMessageUtils.resolveIconPath(
                            photoUrls.get(position)))
                    .into(photoView);
            int colorRes;
            if (position == selectedIndex) {
                colorRes = R.color.click_picmarkView_selected;
            } else {
                colorRes = R.color.click_picmarkView_normal;
            }
            photoView.setBorderColor(ContextCompat.getColor(activity, colorRes));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int screenWidth = AppUtils.getScreenWidth(activity);
            int toolbarWidth = AppUtils.dpToPx(activity, 120);
            // Six thumbnails share the width left after 120dp. This matches the cap of 6 in getItemCount().
            int thumbnailSize = screenWidth - toolbarWidth;
            int parentHeight = parent.getHeight();
            int defaultHeight = 60;
            // A parent that is not laid out yet reports height 0, so 60dp is used as the height
            // limit instead.
            if (parentHeight == 0) {
                defaultHeight = AppUtils.dpToPx(activity, defaultHeight);
                parentHeight = defaultHeight;
            }
            // The side is the smaller of the height limit and a sixth of the width. Example: a
            // 1080px screen with 120dp = 360px gives 720/6 = 120, and an unmeasured parent gives
            // 60dp = 180px, so the side is 120px.
            int dpSize = Math.min(parentHeight, thumbnailSize / 6);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(dpSize, dpSize);
            int pixelMargin = AppUtils.dpToPx(activity, 2);
            params.leftMargin = pixelMargin;
            params.rightMargin = pixelMargin;
            View view = inflater.inflate(R.layout.item_photo, parent, false);
            view.setLayoutParams(params);
            PhotoViewHolder holder = new PhotoViewHolder(view);
            // Corner radius is a sixteenth and border width an eighth of the side, each at least
            // 2px. A 120px thumbnail gets radius 7.5 and border 15.
            float cornerRadius = Math.max((float) dpSize / 16f, 2);
            holder.photoView.setCornerRadius(cornerRadius);
            float borderWidth = Math.max((float) dpSize / 8f, 2);
            holder.photoView.setBorderWidth(borderWidth);

            ClickRouter onClick = new ClickRouter(5, this, holder);
            view.setOnClickListener(onClick);

            return holder;
        }
    }

    /**
     * Holds the thumbnail view that onBindViewHolder loads and that gets the selected or normal
     * border color.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {

        public final RoundedImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (RoundedImageView) itemView.findViewById(android.R.id.icon);
        }
    }

    /* ────────────────── CardViewHolder ────────────────── */

    public static final class CardViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final TextView distanceView;
        public TextView ageView;
        public final TextView astroView;
        public final ImageView avatarView;
        public final ImageView secondaryAvatarView;
        public final ImageView loadingView;
        public final RecyclerView photoList;
        public PhotoAdapter photoAdapter;
        public final View rewindButton;
        /**
         * When true, the bind shows the photo in secondaryAvatarView and the next selectPhoto
         * fades avatarView in. When false, the roles are swapped. selectPhoto flips it on each
         * change.
         */
        public boolean showingFirst = true;
        private final View tagView;
        private final View superlikeHighlight;
        private final View superlikeStar;
        private final TextView superlikeText;

        public CardViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            ageView = (TextView) itemView.findViewById(R.id.tv_age);
            astroView = (TextView) itemView.findViewById(R.id.tv_astro);
            avatarView = (ImageView) itemView.findViewById(android.R.id.icon1);
            secondaryAvatarView = (ImageView) itemView.findViewById(android.R.id.icon2);
            loadingView = (ImageView) itemView.findViewById(R.id.loading_iv);
            photoList = (RecyclerView) itemView.findViewById(R.id.photo_list);
            Context context = itemView.getContext();
            photoList.setLayoutManager(new LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false));
            rewindButton = itemView.findViewById(R.id.rewind_button);
            superlikeHighlight = itemView.findViewById(R.id.superlike_highlight);
            superlikeStar = itemView.findViewById(R.id.iv_superlike_star);
            superlikeText = (TextView) itemView.findViewById(R.id.tv_superlike);
            tagView = itemView.findViewById(R.id.iv_tag);
            LinearLayout topOverlay = itemView.findViewById(R.id.top_overlay_guide);
            LinearLayout leftOverlay = itemView.findViewById(R.id.left_overlay_guide);
            LinearLayout rightOverlay = itemView.findViewById(R.id.right_overlay_guide);
        }

        /**
         * Shows or hides the highlight, star, label and tag views together. Gender 1 picks the
         * female label, and any other value picks the male one.
         */
        public final void setSuperLike(int gender, boolean isSuperLike) {
            View tag = tagView;
            View starIcon = superlikeStar;
            View border = superlikeHighlight;
            TextView label = superlikeText;

            if (isSuperLike) {
                border.setVisibility(View.VISIBLE);
                starIcon.setVisibility(View.VISIBLE);
                label.setVisibility(View.VISIBLE);
                tag.setVisibility(View.VISIBLE);
                if (gender == 0) {
                    label.setText(R.string.got_super_like_male);
                } else if (gender == 1) {
                    label.setText(R.string.got_super_like_female);
                } else {
                    label.setText(R.string.got_super_like_male);
                }
            } else {
                border.setVisibility(View.GONE);
                starIcon.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
                tag.setVisibility(View.GONE);
            }
        }
    }

    /* ────────────────── CardAdapter ────────────────── */

    public static final class CardAdapter extends RecyclerView.Adapter {

        private final Activity activity;
        private final LayoutInflater inflater;
        /**
         * Read as UserSummary entries, one per card, indexed by card stack position.
         */
        public final ArrayList photos = new ArrayList<>(100);
        private final PhotoListener photoListener;
        /**
         * Set by setLoadListener and used only once, on the next bind of position 0. After that it
         * is null.
         */
        private PositionListener positionListener = null;
        /**
         * The viewer's location, used for distance text. setLocation keeps the earlier value when
         * it is given null or an empty location.
         */
        private MyLocation location;

        public CardAdapter(Activity activity, PhotoListener listener) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            int width = AppUtils.getScreenWidth(activity);
            this.photoListener = listener;
            setHasStableIds(true);
        }

        public static void showLoginDialog(CardAdapter adapter) {
            MainActivityInstant.showLoginDialogFromActivity(adapter.activity);
        }

        // Cross-fades the two avatar views to the photo at the given index
        public static boolean selectPhoto(CardAdapter adapter, CardViewHolder holder, int index) {
            // An index equal to the current badgeCount changes nothing and returns false, so the
            // caller keeps its highlight.
            int pos = holder.getAdapterPosition();
            UserSummary user = (UserSummary) adapter.photos.get(pos);
            int current = user.badgeCount;
            boolean changed = false;
            if (index != current) {
                boolean showingFirst = holder.showingFirst;
                ImageView hideView = holder.avatarView;
                ImageView showView = holder.secondaryAvatarView;
                if (showingFirst) {
                    holder.showingFirst = false;
                    ImageView tmp = showView;
                    showView = hideView;
                    hideView = tmp;
                } else {
                    holder.showingFirst = true;
                }
                fadeImage(hideView, false, null);
                fadeImage(showView, true, ChatMessageUtils.toLargeName(user.photos.get(index)));
                // badgeCount serves as the selected-photo index. onBindViewHolder and onCardSwiped
                // read it back.
                user.badgeCount = index;
                changed = true;
            }
            return changed;
        }

        public static void showReportDialog(CardAdapter adapter, CardViewHolder holder) {
            int pos = holder.getAdapterPosition();
            UserSummary user = (UserSummary) adapter.photos.get(pos);
            // This cast depends on the activity building the adapter with a
            // TouristCallbackAdapter.
            TouristCallbackAdapter callbackAdapter = (TouristCallbackAdapter) adapter.photoListener;
            String userId = user.id;
            DispatchingCallback reportCallback = new DispatchingCallback(callbackAdapter, 1);
            TouristMainActivity owner = callbackAdapter.activity;
            String userName = user.name;
            new ReportAbuseDialog(owner, userId, userName, reportCallback).show();
        }

        /**
         * Both directions take 500ms and keep their end state through fillAfter. A fade-in makes
         * the view visible and starts the Glide load before the animation.
         */
        private static void fadeImage(ImageView imageView, boolean fadeIn, String url) {
            if (fadeIn) {
                imageView.setVisibility(View.VISIBLE);
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                com.bumptech.glide.Glide.with(imageView).load(url).into(imageView);
                imageView.startAnimation(animation);
            } else {
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animation finished) {
                        imageView.setVisibility(View.INVISIBLE);
                        // Once fully faded out, the view is hidden and left empty until its next
                        // fade-in.
                        imageView.setImageDrawable(null);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation repeated) {}

                    @Override
                    public final void onAnimationStart(Animation started) {}
                });
                imageView.startAnimation(animation);
            }
        }

        /**
         * The listener must be an ActionCallback whose target is a CardLoadRunnable and whose
         * extra is a CardAdapter, because onBindViewHolder casts both.
         */
        public final void setLoadListener(ActionCallback listener) {
            this.positionListener = listener;
        }

        public final void setLocation(MyLocation location) {
            if (location != null && !location.isEmpty()) {
                this.location = location;
            }
        }

        @Override
        public final int getItemCount() {
            return photos.size();
        }

        /**
         * Returns the position itself as the id, which is the id scheme behind
         * setHasStableIds(true) in the constructor.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
            int itemCount = getItemCount();
            UserSummary user = (UserSummary) photos.get(position);
            cardHolder.nameView.setText(user.name);
            AppUtils.setDistanceText(location, user.location,
                    cardHolder.distanceView, user.visitorTag);

            int padding = AppUtils.dpToPx(activity, 4);
            cardHolder.ageView.setCompoundDrawablePadding(padding);
            long birthday = user.birthday;
            cardHolder.ageView.setText("" + AppUtils.getAgeYears(birthday));
            AppUtils.setZodiacView(activity, birthday, cardHolder.astroView);

            // badgeCount is passed as the selected index, so the strip highlights the photo the
            // card shows.
            cardHolder.photoAdapter.setPhotos(user.badgeCount, user.photos);
            cardHolder.setSuperLike(user.gender, user.fromRecent);

            // With no photos, the avatar views and the loading image are left as the holder last
            // had them.
            if (user.photos.size() > 0) {
                boolean showingFirst = cardHolder.showingFirst;
                ImageView avatarView = cardHolder.avatarView;
                ImageView secondaryAvatarView = cardHolder.secondaryAvatarView;
                // Same role swap as selectPhoto: while showingFirst is true, the secondary view
                // gets the image and the first view is hidden.
                if (showingFirst) {
                    ImageView tmp = avatarView;
                    avatarView = secondaryAvatarView;
                    secondaryAvatarView = tmp;
                }
                String largeName = ChatMessageUtils.toLargeName(user.photos.get(user.badgeCount));

                com.airbnb.lottie.LottieDrawable loadingDrawable = new com.airbnb.lottie.LottieDrawable();
                // loadingView gets a new LottieDrawable on each bind. StopAnimationResultListener
                // is registered to receive the R.raw.loading composition.
                com.airbnb.lottie.LottieCompositionFactory.fromRawRes(activity, R.raw.loading)
                        .addListener(new StopAnimationResultListener(loadingDrawable));
                cardHolder.loadingView.setImageDrawable(loadingDrawable);
                com.bumptech.glide.Glide.with(avatarView)
                        .load(largeName)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(avatarView);
                avatarView.setVisibility(View.VISIBLE);
                secondaryAvatarView.setVisibility(View.INVISIBLE);

                // Downloads each of the user's large images as a file with Glide, so later photo
                // switches can use what is already fetched.
                for (int i = 0; i < user.photos.size(); i++) {
                    String url = ChatMessageUtils.toLargeName(user.photos.get(i));
                    com.bumptech.glide.Glide.with(activity)
                            .asFile()
                            .load(url)
                            .submit();
                }
            }

            photos.size();
            // Only the first bind of position 0 after setLoadListener uses the listener, which is
            // cleared at the end of this block.
            if (position == 0) {
                PositionListener listener = this.positionListener;
                if (listener != null) {
                    ActionCallback cb = (ActionCallback) listener;
                    CardLoadRunnable runnable = (CardLoadRunnable) cb.target;
                    CardAdapter adapter = (CardAdapter) cb.extra;
                    runnable.getClass();
                    // With one card or none, AutomaticAndManual swiping is set at once. Otherwise
                    // a UiTask runs on the card view 200ms later.
                    if (adapter.photos.size() <= 1) {
                        TouristMainActivity.getCardLayoutManager(
                                        runnable.activity)
                                .setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
                    } else {
                        View cardView = cardHolder.itemView;
                        cardView.postDelayed(new UiTask(0, runnable, cardView), 200L);
                    }
                    this.positionListener = null;
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_main_card, parent, false);
            CardViewHolder holder = new CardViewHolder(view);

            // The dispatcher carries this adapter and the holder. PhotoAdapter.onPhotoClicked
            // casts them back to reach selectPhoto.
            ListenerDispatcher listener = new ListenerDispatcher(3, this, holder);
            PhotoAdapter photoAdapter = new PhotoAdapter(activity, listener);
            holder.photoAdapter = photoAdapter;
            holder.photoList.setAdapter(photoAdapter);

            ActionClickListener rewindAction = new ActionClickListener(this, 7);
            holder.rewindButton.setOnClickListener(rewindAction);

            ClickDispatcher reportAction = new ClickDispatcher(5, this, holder);
            view.findViewById(R.id.bt_report).setOnClickListener(reportAction);

            view.setOnClickListener(new NoOpClickListener());
            return holder;
        }

        public interface PositionListener {
        }

        public interface PhotoListener {
        }
    }

    /* ────────────────── Helper classes ────────────────── */

    static final class CompletionCounter {

        /**
         * Makes the callback fire at most once, on full completion or on the first error,
         * whichever comes first.
         */
        private boolean done = false;
        private int pending;
        private final ResultCallback callback;

        /**
         * total should be the number of onItemLoaded calls expected. prepareUsers passes its count
         * of image loads.
         */
        public CompletionCounter(int total, TouristMatchCallback callback) {
            this.pending = total;
            this.callback = callback;
        }

        public final void onItemLoaded(Object item) {
            if (done) return;
            // Reports code 0 with the item once pending reaches zero or less. With a total of 3,
            // the third call delivers its item and later calls are ignored.
            if (--pending <= 0) {
                done = true;
                callback.onResult(0, item);
            }
        }

        public final void onError(Object error) {
            if (done) return;
            // The first error ends the count and reports code 195, so later loads and errors do
            // nothing.
            done = true;
            callback.onResult(195, error);
        }
    }

    private static final class FastStartInterpolator
            implements Interpolator {
        @Override
        public final float getInterpolation(float input) {
            // Returns input * 5 for inputs strictly between 0 and 0.6, and 1 otherwise: 0.1 gives
            // 0.5, 0.2 gives 1.0, 0.4 gives 2.0, and 0 or 0.6 give 1.
            return (input > 0.0f && input < 0.6) ? (input * 5.0f) : 1.0f;
        }
    }

    /* ────────────────── Static access helpers ────────────────── */

    public static void updateLocation(TouristMainActivity activity, Object location) {
        CardAdapter adapter = activity.cardAdapter;
        if (adapter != null) {
            adapter.setLocation((MyLocation) location);
        }
    }

    /**
     * These package-level accessors let ShowResultRunnable and the other helper classes read and
     * write this activity's private state.
     */
    static List getUsers(TouristMainActivity activity) {
        return activity.nearbyUsers;
    }

    static Activity getActivity(TouristMainActivity activity) {
        return activity.hostActivity;
    }

    static CardAdapter getCardAdapter(TouristMainActivity activity) {
        return activity.cardAdapter;
    }

    static CardStackLayoutManager getCardLayoutManager(TouristMainActivity activity) {
        return activity.cardLayoutManager;
    }

    static boolean isAtTop(TouristMainActivity activity) {
        return activity.atTop;
    }

    /**
     * Replaces the whole list. The card adapter's own list is not touched here.
     */
    static void setUsers(TouristMainActivity activity, ArrayList parsed) {
        activity.nearbyUsers = parsed;
    }

    static void clearLoadRequested(TouristMainActivity activity) {
        activity.loadRequested = false;
    }

    /* ────────────────── prepareUsers ────────────────── */

    static void prepareUsers(
            TouristMainActivity activity,
            CardAdapter cardAdapter,
            List users) {

        activity.getClass();

        // The second user's images are preloaded too, but only on first use and only when there
        // are at least two users.
        boolean hasMatch = AppPrefs.isFirstUse(activity) && users.size() > 1;

        // Needs a non-empty list. ShowResultRunnable calls this only after checking that the size
        // is above zero.
        List<String> photos1 = ((UserSummary) users.get(0)).photos;
        int photoCount1 = photos1 == null ? 0 : photos1.size();
        int totalItems = 0;
        // A user with n > 1 photos needs n + 1 loads (one large image plus n thumbnails), one
        // photo needs 1, and none needs 0. Users with 3 and 1 photos give 4 + 1 = 5, which matches
        // the loadImage calls below.
        if (photoCount1 > 1) {
            totalItems = photoCount1 + 1;
        } else {
            totalItems = photoCount1;
        }

        int photoCount2 = 0;
        if (hasMatch) {
            List<String> photos2 = ((UserSummary) users.get(1)).photos;
            photoCount2 = photos2 == null ? 0 : photos2.size();
            int count2 = photoCount2 > 1 ? photoCount2 + 1 : photoCount2;
            totalItems += count2;
        }

        CompletionCounter completionCounter = new CompletionCounter(totalItems,
                new TouristMatchCallback(activity, cardAdapter, users, hasMatch));

        // With nothing to load, the counter is completed at once with the user list, because no
        // image callback would ever reach it.
        if (totalItems == 0) {
            completionCounter.onItemLoaded(users);
            return;
        }

        if (photoCount1 > 0) {
            String largeUrl = ChatMessageUtils.toLargeName(((UserSummary) users.get(0)).photos.get(0));
            loadImage(activity, largeUrl,
                    new TouristFlagListener(hasMatch, completionCounter, users));
            if (photoCount1 > 1) {
                // A thumbnail is loaded for every photo, including the first, whose large image
                // was loaded above.
                for (String thumb : ((UserSummary) users.get(0)).photos) {
                    String iconUrl = ChatMessageUtils.resolveIconPath(thumb);
                    loadImage(activity, iconUrl,
                            new TouristFlagListenerB(thumb, hasMatch, completionCounter, users));
                }
            }
        }

        if (photoCount2 > 0) {
            String largeUrl2 = ChatMessageUtils.toLargeName(((UserSummary) users.get(1)).photos.get(0));
            loadImage(activity, largeUrl2,
                    new TouristFlagListenerC(hasMatch, completionCounter, users));
            if (photoCount2 > 1) {
                for (String thumb2 : ((UserSummary) users.get(1)).photos) {
                    loadImage(activity, ChatMessageUtils.resolveIconPath(thumb2),
                            new TouristOrMainCallback(thumb2, hasMatch, completionCounter, users));
                }
            }
        }
    }

    /**
     * Passing false starts the reveal animation in setLoading rather than hiding the overlay at
     * once.
     */
    static void hideLoading(TouristMainActivity activity) {
        activity.setLoading("", false);
    }

    /* ────────────────── setupFirstUseGuide ────────────────── */

    static void setupFirstUseGuide(TouristMainActivity activity, View rootView) {
        activity.getClass();

        View leftOverlay = rootView.findViewById(R.id.left_overlay_guide);
        View rightOverlay = rootView.findViewById(R.id.right_overlay_guide);
        View topOverlay = rootView.findViewById(R.id.top_overlay_guide);

        RelativeLayout guideRl = (RelativeLayout) activity.findViewById(R.id.firstuse_guide_rl);
        guideRl.setOnTouchListener(
                new TouchConsumer(1));

        ImageView hand_iv_left = (ImageView) activity.findViewById(R.id.hand_iv_left);
        ImageView hand_iv_right = (ImageView) activity.findViewById(R.id.hand_iv_right);
        ImageView hand_iv_up = (ImageView) activity.findViewById(R.id.hand_iv_up);
        TextView infoTitle = (TextView) activity.findViewById(R.id.swipe_title_tv);
        TextView info = (TextView) activity.findViewById(R.id.swipe_tv);
        Button btnGotit = (Button) activity.findViewById(R.id.gotit_btn);

        btnGotit.setOnClickListener(
                new TouristIntroClickListener(activity,
                        infoTitle, info, rootView,
                        leftOverlay, rightOverlay,
                        hand_iv_left, hand_iv_right,
                        guideRl, btnGotit,
                        topOverlay, hand_iv_up));

        ((RelativeLayout) activity.findViewById(R.id.firstuse_guide_rl))
                .setVisibility(View.VISIBLE);
        // The left hand icon and the card root each loop from 0 to 100dp right and 33dp down,
        // while the right overlay pulses in opacity.
        float distanceX = AppUtils.dpToPx(activity, 100);
        float distanceY = AppUtils.dpToPx(activity, 33);
        ImageView handLeft = (ImageView) activity.findViewById(R.id.hand_iv_left);
        animateTranslation(handLeft, distanceX, distanceY);
        animateTranslation(rootView, distanceX, distanceY);
        View rightOverlay2 = rootView.findViewById(R.id.right_overlay_guide);
        animateFade(rightOverlay2);
    }

    /**
     * Each replay builds a new AnimatorSet and replaces the one stored in the view's tag, so
     * cancelAnimation stops the latest one.
     */
    static void replayTranslation(View view, float tx, float ty) {
        animateTranslation(view, tx, ty);
    }

    static void replayFade(View view) {
        animateFade(view);
    }

    /**
     * The tag must be an AnimatorSet or null, because any other tag type makes the cast throw
     * ClassCastException.
     */
    static void cancelAnimation(View view) {
        AnimatorSet animator = (AnimatorSet) view.getTag();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Downloads the url as a file with Glide. Success reports code 0 with null data, and failure
     * reports code 159 with the GlideException. Returning false lets Glide go on with its usual
     * target handling.
     */
    private static void loadImage(Activity activity, String url, ResultCallback callback) {
        com.bumptech.glide.Glide.with(activity)
                .asFile()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public final boolean onLoadFailed(GlideException ex, Object model, Target<File> target, boolean isFirstResource) {
                        callback.onResult(159, ex);
                        ex.printStackTrace();
                        return false;
                    }

                    @Override
                    public final boolean onResourceReady(File o, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        File file = (File) o;
                        callback.onResult(0, null);
                        return false;
                    }
                })
                .submit();
    }

    /* ────────────────── Animation helpers ────────────────── */

    private static void animateTranslation(View view, float tx, float ty) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The set is kept in the view's tag so cancelAnimation can stop it later.
        view.setTag(animatorSet);
        ValueAnimator xAnim = ObjectAnimator.ofFloat(view, "translationX", 0.0f, tx);
        ValueAnimator yAnim = ObjectAnimator.ofFloat(view, "translationY", 0.0f, ty);
        // A repeat count of -1 loops forever. Each pass lasts the set's 1200ms and restarts from
        // 0.
        xAnim.setRepeatCount(-1);
        yAnim.setRepeatCount(-1);
        animatorSet.setDuration(1200L);
        animatorSet.playTogether(xAnim, yAnim);
        animatorSet.setTarget(view);
        animatorSet.start();
    }

    private static void animateFade(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        view.setVisibility(View.VISIBLE);
        view.setTag(animatorSet);
        // Opacity runs from 0.1 to 1 through FastStartInterpolator, so it climbs quickly at the
        // start of each 1.2s pass.
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1.0f);
        alphaAnim.setRepeatCount(-1);
        animatorSet.setInterpolator(new FastStartInterpolator());
        animatorSet.setDuration(1200L);
        animatorSet.play(alphaAnim);
        animatorSet.setTarget(view);
        animatorSet.start();
    }

    /* ────────────────── Loading state ────────────────── */

    private void setLoading(String message, boolean isLoading) {
        TextView hintTv = (TextView) findViewById(R.id.loading_hint);
        LottieAnimationView lottieView = (LottieAnimationView) findViewById(R.id.findcard_view);
        lottieView.loop(true);
        if (isLoading) {
            lottieView.setVisibility(View.VISIBLE);
            lottieView.addAnimatorUpdateListener(new LottieProgressListener(lottieView));
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText(message);
            findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
            // The deck is made INVISIBLE rather than GONE, so it keeps its layout while the
            // overlay is shown.
            cardStackView.setVisibility(View.INVISIBLE);
            return;
        }
        // Leaving the loading state plays frames 42 to 59, and the update listener below finishes
        // the reveal of the deck.
        lottieView.setMinAndMaxFrame(42, 59);
        lottieView.playAnimation();
        TouristMainActivity activity = this;
        lottieView.addAnimatorUpdateListener(animator -> {
            activity.getClass();
            // Cancelling at frame 52 or a later one makes the reveal happen only once.
            if (lottieView.getFrame() >= 52 && lottieView.isAnimating()) {

                animator.cancel();
                activity.cardStackView.setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.GONE);
                hintTv.setVisibility(View.GONE);
                activity.findViewById(R.id.loading_view).setVisibility(View.GONE);
            }
        });
    }

    /* ────────────────── parseUsers ────────────────── */

    public final ArrayList parseUsers(JSONArray array) {
        ArrayList result = null;
        try {
            int count = array.length();
            result = new ArrayList<>(count + 1);
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);
                UserSummary user = new UserSummary(obj);

                String key = user.id;
                String name = user.name;
                int gender = user.gender;
                String city = user.city;
                ChatUser cachedUser = new ChatUser(
                        gender, key, name, city);
                cachedUser.setAvatarUrl(user.avatarUrl);
                cachedUser.setCachedAt(
                        System.currentTimeMillis());
                result.add(user);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /* ────────────────── swipeOutCard ────────────────── */

    public final void swipeOutCard(String userId) {
        // Swipes the top card off to the left with a 400ms overshoot animation, but only when its
        // id equals userId. Any other id leaves the deck unchanged.
        Direction direction = Direction.Left;
        try {
            CardAdapter adapter = cardAdapter;
            int pos = cardLayoutManager.getTopPosition();
            UserSummary user = (UserSummary) adapter.photos.get(pos);
            if (!user.id.equals(userId)) return;
            SwipeAnimationSetting.Builder builder = new SwipeAnimationSetting.Builder();
            builder.setDirection(direction);
            builder.setDuration(400);
            builder.setInterpolator(new OvershootInterpolator());
            SwipeAnimationSetting settings = builder.build();
            // The setting is stored on the layout manager before swipe() runs, so that call uses
            // this direction and duration.
            cardLayoutManager.setSwipeAnimationSetting(settings);
            cardStackView.swipe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
