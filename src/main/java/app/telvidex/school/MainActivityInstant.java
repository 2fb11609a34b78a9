/*
 * Runs the swipeable card screen together with the adapters, view holders and view model it uses.
 * onCreate starts a location fetch, and onLocationResult then calls setupCardStack, which
 * configures the stack, sends the card request unless one is pending and attaches a new
 * CardAdapter. The response comes back through CardLoadCallback and LoadResultRunnable to
 * parseCards and prepareCards, which preload the first cards' images and report to a
 * TouristOrMainCallback through a CompletionCounter. Drag, cancel and swipe callbacks watch for
 * the second-to-last card to show a login dialog, and onPause sends a non-empty pendingCards list
 * to SyncSettingsRunnable.
 */
package app.telvidex.school;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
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
import com.bumptech.glide.Glide;
import com.ezroid.chatroulette.structs.MyLocation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import app.account.AccountManager2;
import app.account.ApiClient;
import app.account.AppPrefs;
import app.account.ChatMessageUtils;
import app.match.ApiBase;
import app.match.ShowLikesRequest;
import app.match.SyncSettingsRunnable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callback.ResultCallback;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import app.chat.ActionClickListener2;
import app.chat.ActionClickListener3;
import app.chat.BillingResultCallback;
import app.chat.ClickDispatcher;
import app.chat.ClickDispatcher2;
import app.chat.ClickRouter;
import app.chat.CursorObserver;
import app.chat.CursorObserver2;
import app.chat.DialogDismissClickListener;
import app.chat.DismissListener;
import app.chat.LottieUpdateListener;
import app.chat.MenuClickListener;
import app.chat.MultiActionListener;
import app.chat.SettingsClickListener;
import app.chat.TouchBlockListener;
import app.dialog.DialogRequestCodes;
import app.chat.model.ChatUser;
import app.chat.model.UserEntry;
import app.chat.model.UserSummary;
import app.telvidex.dialog.ReportAbuseDialog;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import app.telvidex.support.CommonUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.billing.AppUtils;
import app.billing.ProfileNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with its CardStackLayoutManager as the CardStackListener, so drag, cancel, swipe and
 * rewind events on the stack arrive at the onCard methods below.
 */
public class MainActivityInstant extends AppCompatActivity implements CardStackListener {
    public static final int DEFAULT_POSITION;
    private CardStackLayoutManager layoutManager;
    private CardStackView cardStackView;
    private MainActivityInstant.CardAdapter adapter;
    /**
     * Created on the first onCardSwiped with capacity 11. onPause hands a non-empty list to
     * SyncSettingsRunnable and then sets the field back to null.
     */
    private ArrayList pendingCards;
    /**
     * Set to this in onCreate; the static helpers and the scroll listener read it through
     * getActivity.
     */
    private MainActivityInstant activity;
    /**
     * Holds the latest list from parseCards, set by LoadResultRunnable. onCardDragging,
     * onCardCanceled and onCardSwiped use its size to find the second-to-last card, while the
     * views bind to the adapter's own cards list.
     */
    private List<UserSummary> cards;
    /**
     * Holds the data URI of the latest intent passed to onNewIntent, or null when that intent had
     * none or an empty one.
     */
    private String dataUri;
    /**
     * Keeps only the latest swipe direction: onCardSwiped pushes to the front and trims from the
     * back down to one entry.
     */
    private final LinkedList<Direction> recentActions = new LinkedList<>();
    /**
     * True while the current drag heads Top. The scroll listener in setupCardStack reads it to
     * decide whether a long drag opens the billing screen.
     */
    private boolean atTop = false;
    /**
     * Set by onCardDragging when the top card is the second-to-last one and the drag is not toward
     * Bottom; onCardCanceled reads it before showing the login dialog.
     */
    private boolean needsLoginPrompt = false;
    /**
     * Any exception here, including a user id with no entry in infoCache, is logged and the
     * broadcast is dropped.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                // Only the action registered in onResumeFragments is handled, and a missing time
                // extra becomes 0.
                if (intent.getAction().equals("him.nlks")) {
                    String userId = intent.getStringExtra("app.him.dt");
                    UserEntry info = TrackingInstant.infoCache.get(userId);
                    long matchTime = intent.getLongExtra("app.him.dt2", 0L);
                    ArrayList<String> pictures = info.photos;
                    // With no photos, the match screen gets an empty string as its picture.
                    String picture = pictures != null && pictures.size() > 0 ? info.photos.get(0) : "";
                    CommonUtils.startGotMatchActivity(MainActivityInstant.this, userId, picture, matchTime, info.getUser().getNickname());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * A single callback is reused for every card request; it holds this activity so the result can
     * reach its views.
     */
    private final ResultCallback loadCallback = new CardLoadCallback(this);
    /**
     * Stops setupCardStack from sending a second request while one is pending. LoadResultRunnable
     * resets it only when the response holds at least one card, so an empty response or an error
     * code leaves it set.
     */
    private boolean loadingRequested = false;
    /**
     * Id and time of the match screen last opened from onNewIntent; a match intent that repeats
     * both values is ignored, so the same match is not opened again.
     */
    private String lastMatchId = "";
    private long lastMatchTime = 0L;

    static {
        DEFAULT_POSITION = 0;
    }

    /**
     * Opens this app's store details page through a VIEW intent restricted to one store package.
     * Failures, such as having no activity able to handle the intent, are caught and logged.
     */
    public static void openMarketPage(Context context) {
        try {
            if (TextUtils.isEmpty("app.telvidex.hi")) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=app.telvidex.hi");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (!TextUtils.isEmpty("com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the layout manager and the adapter each time it runs and attaches both to
     * cardStackView. onLocationResult calls it whether or not a location arrived.
     */
    private void setupCardStack() {
        (layoutManager = new CardStackLayoutManager(activity, this)).setStackFrom(com.yuyakaido.android.cardstackview.StackFrom.None);
        // Three cards are drawn at once. Each card behind is offset by 8 and scaled by 0.95, a
        // drag past the 0.3 threshold completes a swipe, and cards tilt at most 20 degrees.
        layoutManager.setVisibleCount(3);
        layoutManager.setTranslationInterval(8.0F);
        layoutManager.setScaleInterval(0.95F);
        layoutManager.setSwipeThreshold(0.3F);
        layoutManager.setMaxDegree(20.0F);
        layoutManager.setCanScrollHorizontal(true);
        layoutManager.setCanScrollVertical(true);
        layoutManager.setOverlayInterpolator(new MainActivityInstant.FirstUseInterpolator());
        MyLocation location = AppUtils.cachedLocation;
        // The request needs a country code: the cached location's code when it is non-empty, else
        // "CN".
        String countryCode = location != null && !TextUtils.isEmpty(location.countryCode)
                ? AppUtils.cachedLocation.countryCode : "CN";
        // The loading animation is shown before the request is queued, so it is up while the
        // request runs.
        if (!loadingRequested) {
            showLoading(getString(R.string.hint_loading_people_nearby), true);
            loadingRequested = true;
            ShowLikesRequest.enqueue(countryCode, loadCallback);
        }
        // The CardListener gives the report callbacks a way back to this activity.
        adapter = new MainActivityInstant.CardAdapter(this, new MainActivityInstant.CardAdapter.CardListener(this));
        cardStackView.setLayoutManager(layoutManager);
        // Watches for a drag toward Top that ends at rest after moving far enough, and opens the
        // billing screen for it.
        cardStackView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Vertical offset of the card when the last drag ended; reset to 0 each time scrolling
            // comes to rest.
            private float dragOffset = 0.0F;
            // Previous scroll state, kept so the handler can see the moment dragging (1) turns
            // into another state.
            private int lastState = 0;

            @Override
            public final void onScrollStateChanged(RecyclerView view, int state) {
                int previousState = lastState;
                MainActivityInstant instant = MainActivityInstant.this;
                // The card's dy is saved when the state leaves dragging, which is the moment the
                // finger lets go; the idle check below uses that saved value.
                if (previousState == 1 && state != 1) {
                    dragOffset = MainActivityInstant.getLayoutManager(instant).getCardStackState().dy;
                }
                lastState = state;
                // For example, if dpToPx(instant, 60) returns 180, a drag toward Top that ended at
                // dy -200 opens the screen and one at -150 does not.
                if (state == 0) {
                    // A long upward drag opens the billing screen
                    if (MainActivityInstant.isAtTop(instant) && Math.abs(dragOffset) > AppUtils.dpToPx(instant, 60)) {
                        Intent intent = new Intent(MainActivityInstant.getActivity(instant), BillingNewActivityInstant.class);
                        intent.putExtra("t", 3);
                        MainActivityInstant.getActivity(instant).startActivity(intent);
                    }
                    // The offset is cleared at every rest, so an idle state reached without a new
                    // drag can't reuse an old offset.
                    dragOffset = 0.0F;
                }
            }
        });
        cardStackView.setAdapter(adapter);
    }

    /**
     * Runs translationX and translationY together from 0 to the given offsets over 1200 ms,
     * repeating without end (repeat count -1). The set is stored in the view's tag so
     * stopAnimation can cancel it, so the tag must hold nothing else while the loop runs.
     */
    private static void startTranslationLoop(View view, float translationX, float translationY) {
        AnimatorSet set = new AnimatorSet();
        view.setTag(set);
        ValueAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F, translationX});
        ValueAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, translationY});
        animatorX.setRepeatCount(-1);
        animatorY.setRepeatCount(-1);
        set.setDuration(1200L);
        set.playTogether(animatorX, animatorY);
        set.setTarget(view);
        set.start();
    }

    /**
     * Makes the view visible and pulses its alpha from 0.1 to 1 every 1200 ms without end, shaped
     * by FirstUseInterpolator. Like startTranslationLoop, it keeps the set in the view's tag for
     * stopAnimation.
     */
    private static void startAlphaPulse(View view) {
        AnimatorSet set = new AnimatorSet();
        view.setVisibility(View.VISIBLE);
        view.setTag(set);
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.1F, 1.0F});
        animator.setRepeatCount(-1);
        set.setInterpolator(new MainActivityInstant.FirstUseInterpolator());
        set.setDuration(1200L);
        set.play(animator);
        set.setTarget(view);
        set.start();
    }

    /**
     * With show true, displays the loading animation and hint over the stack. With show false,
     * plays the animation's closing frames and switches back to the cards partway through. The
     * hint text is used only when showing.
     */
    private void showLoading(String hint, boolean show) {
        TextView hintView = (TextView) findViewById(R.id.loading_hint);
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.findcard_view);
        if (show) {
            animationView.setVisibility(View.VISIBLE);
            animationView.addAnimatorUpdateListener(new LottieUpdateListener(animationView));
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
            findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the stack laid out while it is covered.
            cardStackView.setVisibility(View.INVISIBLE);
        } else {
            // The closing frames are played before the views swap. Cards stay invisible until the
            // listener below sees frame 52 or a later one.
            animationView.setMinAndMaxFrame(42, 59);
            animationView.playAnimation();
            // Reveal the cards once the closing animation reaches frame 52
            animationView.addAnimatorUpdateListener(animator -> {
                if (animationView.getFrame() >= 52 && animationView.isAnimating()) {
                    // Cancelling ends the playback, so the swap runs once for this close.
                    animator.cancel();
                    cardStackView.setVisibility(View.VISIBLE);
                    animationView.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    findViewById(R.id.loading_view).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Login prompt usable from any Context. Unlike the two variants below, it replaces the
     * dialog's text with loadingapp_dialog_tv. The card callbacks show it when the second-to-last
     * card is reached.
     */
    public static void showLoginDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_guide_tologin);
        ((TextView) dialog.findViewById(R.id.loginto_tv)).setText(R.string.loadingapp_dialog_tv);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialog);
        dialog.getWindow().setGravity(17);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Listeners are attached after show(): OK goes to a ClickDispatcher and cancel to a
        // DialogDismissClickListener, and both are given the dialog.
        dialog.findViewById(R.id.ok_tv).setOnClickListener(new ClickDispatcher(1, context, dialog));
        dialog.findViewById(R.id.cancel_tv).setOnClickListener(new DialogDismissClickListener(dialog, 0));
    }

    /**
     * Uses the same layout and window setup as showLoginDialog, but keeps the layout's own text
     * and uses different button listeners.
     */
    public static void showLoginDialogFromActivity(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_guide_tologin);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialog);
        dialog.getWindow().setGravity(17);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.findViewById(R.id.ok_tv).setOnClickListener(new ActionClickListener2(2, activity, dialog));
        dialog.findViewById(R.id.cancel_tv).setOnClickListener(new SettingsClickListener(dialog, 1));
    }

    /**
     * Login guide shown by openMessages when there is no session; the OK listener gets this
     * activity as well as the activity passed in.
     */
    private void showLoginGuide(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_guide_tologin);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialog);
        dialog.getWindow().setGravity(17);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.findViewById(R.id.ok_tv).setOnClickListener(new ActionClickListener3(this, activity, dialog, 1));
        dialog.findViewById(R.id.cancel_tv).setOnClickListener(new MenuClickListener(dialog, 1));
    }

    /**
     * Called with the location fetch result. Every outcome sets up the card stack, and only code 0
     * with a MyLocation also gives that location to the adapter. The location is set after
     * setupCardStack because that call replaces the adapter, and a location set on the old adapter
     * would be lost.
     */
    public static void onLocationResult(MainActivityInstant instant, int code, Object result) {
        if (code == 0) {
            if (result instanceof MyLocation) {
                instant.setupCardStack();
                MainActivityInstant.CardAdapter cardAdapter = instant.adapter;
                if (cardAdapter != null) {
                    cardAdapter.setLocation((MyLocation) result);
                }
                return;
            }
        }
        instant.setupCardStack();
    }

    /**
     * Runs when position 0 is bound while a pending action is set. With at most one card, swiping
     * is turned back on (onCardsReady set it to None on first use); with more, a DispatchRunnable
     * is posted on the card's view after 200 ms.
     */
    public static void onFirstCardBound(MainActivityInstant instant, MainActivityInstant.CardAdapter cardAdapter, View view) {
        if (cardAdapter.getItemCount() <= 1) {
            instant.layoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        } else {
            view.postDelayed(new DispatchRunnable(3, instant, view), 200L);
        }
    }

    /**
     * Opens the messages screen only when the account has a non-empty session id and
     * TrackingInstant reports a session; otherwise it shows the login guide.
     */
    public static void openMessages(MainActivityInstant instant) {
        if (ApiClient.getSessionId(instant.activity) != null && ApiClient.getSessionId(instant.activity).length() > 0
                && TrackingInstant.hasSession()) {
            instant.startActivity(new Intent(instant, MessageActivityInstant.class));
            // The slide direction is mirrored for right-to-left layouts.
            if (AppUtils.isRtl(instant)) {
                instant.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                instant.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        } else {
            instant.showLoginGuide(instant.activity);
        }
    }

    /**
     * Shows the first-use swipe guide over the given card view. The guide layout swallows touches,
     * and the got-it button's IntroSwipeListener receives every guide view. The left hand and the
     * card itself loop through the same shift while the right overlay pulses.
     */
    public static void showSwipeGuide(MainActivityInstant instant, View view) {
        View leftOverlay = view.findViewById(R.id.left_overlay_guide);
        View rightOverlay = view.findViewById(R.id.right_overlay_guide);
        View topOverlay = view.findViewById(R.id.top_overlay_guide);
        RelativeLayout guideLayout = (RelativeLayout) instant.findViewById(R.id.firstuse_guide_rl);
        guideLayout.setOnTouchListener(new TouchBlockListener());
        ImageView handLeft = (ImageView) instant.findViewById(R.id.hand_iv_left);
        ImageView handRight = (ImageView) instant.findViewById(R.id.hand_iv_right);
        ImageView handUp = (ImageView) instant.findViewById(R.id.hand_iv_up);
        TextView swipeTitle = (TextView) instant.findViewById(R.id.swipe_title_tv);
        TextView swipeText = (TextView) instant.findViewById(R.id.swipe_tv);
        Button gotItButton = (Button) instant.findViewById(R.id.gotit_btn);
        gotItButton.setOnClickListener(new IntroSwipeListener(instant, swipeTitle, swipeText, view, leftOverlay,
                rightOverlay, handLeft, handRight, guideLayout, gotItButton, topOverlay, handUp));
        ((RelativeLayout) instant.findViewById(R.id.firstuse_guide_rl)).setVisibility(View.VISIBLE);
        float translationX = AppUtils.dpToPx(instant, 100);
        float translationY = AppUtils.dpToPx(instant, 33);
        startTranslationLoop((ImageView) instant.findViewById(R.id.hand_iv_left), translationX, translationY);
        startTranslationLoop(view, translationX, translationY);
        startAlphaPulse(view.findViewById(R.id.right_overlay_guide));
    }

    /**
     * Hides the loading view, then appends each card from list that the adapter doesn't already
     * hold (checked with contains), so a repeated delivery adds nothing. For example, adapter A, B
     * plus list A, C gives A, B, C. On first use it also locks swiping and queues a pending action
     * that fires the next time position 0 is bound.
     */
    public static void onCardsReady(MainActivityInstant instant, MainActivityInstant.CardAdapter cardAdapter, List list, boolean firstUse) {
        instant.showLoading("", false);
        if (list != null) {
            list.size();
            ArrayList cardList = cardAdapter.cards;
            cardList.size();
            cardList.size();
            for (UserSummary card : (List<UserSummary>) list) {
                if (!cardList.contains(card)) {
                    cardList.add(card);
                }
            }
            cardAdapter.notifyDataSetChanged();
            cardList.size();
        }
        if (firstUse) {
            instant.layoutManager.setSwipeableMethod(SwipeableMethod.None);
            cardAdapter.setPendingAction(new MultiActionListener(2, instant, cardAdapter));
        }
    }

    /**
     * These static accessors let other classes in this package, such as LoadResultRunnable and the
     * scroll listener, read and change this activity's private state.
     */
    static List getCards(MainActivityInstant instant) {
        return instant.cards;
    }

    static Activity getActivity(MainActivityInstant instant) {
        return instant.activity;
    }

    static MainActivityInstant.CardAdapter getAdapter(MainActivityInstant instant) {
        return instant.adapter;
    }

    static CardStackLayoutManager getLayoutManager(MainActivityInstant instant) {
        return instant.layoutManager;
    }

    static boolean isAtTop(MainActivityInstant instant) {
        return instant.atTop;
    }

    static void setCards(MainActivityInstant instant, ArrayList list) {
        instant.cards = list;
    }

    static void clearLoadingRequested(MainActivityInstant instant) {
        instant.loadingRequested = false;
    }

    /**
     * Preloads the images of the first card, and of the second card on first use, then reports
     * through a CompletionCounter. list must hold at least one card because list.get(0) is read;
     * LoadResultRunnable calls this only with a non-empty list. First use also needs at least two
     * cards.
     */
    static void prepareCards(MainActivityInstant instant, MainActivityInstant.CardAdapter cardAdapter, List list) {
        boolean firstUse;
        if (AppPrefs.isFirstUse(instant) && list.size() > 1) {
            firstUse = true;
        } else {
            firstUse = false;
        }
        List<String> firstPhotos = ((UserSummary) list.get(0)).photos;
        int firstCount;
        if (firstPhotos == null) {
            firstCount = 0;
        } else {
            firstCount = firstPhotos.size();
        }
        int pending;
        // A card with n > 1 photos needs n + 1 loads: its first photo at large size plus every
        // photo in icon form. For example, 3 photos give 4 loads and 1 photo gives 1.
        if (firstCount > 1) {
            pending = firstCount + 1;
        } else {
            pending = firstCount;
        }
        int secondCount;
        if (firstUse) {
            List<String> secondPhotos = ((UserSummary) list.get(1)).photos;
            if (secondPhotos == null) {
                secondCount = 0;
            } else {
                secondCount = secondPhotos.size();
            }
            // On first use, a second card with 2 photos adds 3 more, so a first card with 3 photos
            // plus that second card wait for 7 loads.
            pending += secondCount > 1 ? secondCount + 1 : secondCount;
        } else {
            secondCount = 0;
        }
        // The counter holds the TouristOrMainCallback and calls it once, when the count reaches
        // zero or on the first failure.
        CompletionCounter counter = new CompletionCounter(pending, new TouristOrMainCallback(instant, cardAdapter, list, firstUse));
        // With no images to wait for, one countDown takes the counter from 0 to -1, which is at or
        // below zero, so success is reported with the list at once.
        if (pending == 0) {
            counter.countDown(list);
        } else {
            // Each load gets its own listener holding the counter, the list and the first-use
            // flag; the second card's listeners also receive index 1.
            if (firstCount > 0) {
                loadImage(instant, ChatMessageUtils.toLargeName(((UserSummary) list.get(0)).photos.get(0)),
                        new MainFlagListener(firstUse, counter, list));
                if (firstCount > 1) {
                    for (String photo : ((UserSummary) list.get(0)).photos) {
                        loadImage(instant, ChatMessageUtils.resolveIconPath(photo),
                                new ListResultCallback(photo, firstUse, counter, list));
                    }
                }
            }
            if (secondCount > 0) {
                loadImage(instant, ChatMessageUtils.toLargeName(((UserSummary) list.get(1)).photos.get(0)),
                        new ResultDispatcher(firstUse, counter, list, 1));
                if (secondCount > 1) {
                    for (String photo : ((UserSummary) list.get(1)).photos) {
                        loadImage(instant, ChatMessageUtils.resolveIconPath(photo),
                                new ListenerDispatcher(photo, firstUse, counter, list, 1));
                    }
                }
            }
        }
    }

    /**
     * Closes the loading view through the branch of showLoading that plays the closing frames.
     */
    static void hideLoading(MainActivityInstant instant) {
        instant.showLoading("", false);
    }

    /**
     * These package-level wrappers let other classes in this package reach the private login guide
     * and animation helpers.
     */
    static void showLoginGuideFor(MainActivityInstant instant, Activity activity) {
        instant.showLoginGuide(activity);
    }

    static void startTranslationLoopFor(View view, float translationX, float translationY) {
        startTranslationLoop(view, translationX, translationY);
    }

    static void startAlphaPulseFor(View view) {
        startAlphaPulse(view);
    }

    /**
     * Cancels the set stored by startTranslationLoop or startAlphaPulse. The tag must be an
     * AnimatorSet or null, or the cast fails.
     */
    static void stopAnimation(View view) {
        AnimatorSet set = (AnimatorSet) view.getTag();
        if (set != null) {
            set.cancel();
        }
    }

    /**
     * Downloads url into Glide's file cache without showing it. Success reports code 0 with null,
     * and failure reports 159 with the exception. Both listener methods return false, which leaves
     * Glide's own handling in place.
     */
    private static void loadImage(Activity activity, String url, ResultCallback callback) {
        Glide.with(activity).asFile().load(url).listener(new RequestListener<File>() {
            @Override
            public final boolean onLoadFailed(GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
                callback.onResult(159, exception);
                exception.printStackTrace();
                return false;
            }

            @Override
            public final boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                callback.onResult(0, null);
                return false;
            }
        }).submit();
    }

    /**
     * Called repeatedly while a card is dragged. A Top drag only sets atTop. Any other drag first
     * allows every direction again; then, if the top card is the second-to-last one and the drag
     * isn't toward Bottom, it replaces the allowed directions with an EmptyBlockList and flags the
     * login prompt.
     */
    @Override
    public final void onCardDragging(Direction direction, float ratio) {
        direction.name();
        if (Direction.FREEDOM.contains(direction)) {
            needsLoginPrompt = false;
        }
        if (direction.equals(Direction.Top)) {
            atTop = true;
        } else {
            atTop = false;
            // Restoring FREEDOM on each such drag lifts a restriction set by an earlier drag,
            // unless the condition below holds again.
            layoutManager.setDirections(Direction.FREEDOM);
            // For example, with 10 cards this matches when getTopPosition() is 8.
            if (layoutManager.getTopPosition() == cards.size() - 2 && !direction.equals(Direction.Bottom)) {
                layoutManager.setDirections(new EmptyBlockList());
                needsLoginPrompt = true;
            } else {
                needsLoginPrompt = false;
            }
        }
    }

    /**
     * Swipes the top card left from code, using a 400 ms overshoot animation.
     */
    public final void swipeLeftForUser(String userId) {
        Direction direction = Direction.Left;
        try {
            MainActivityInstant.CardAdapter cardAdapter = adapter;
            int topPosition = layoutManager.getTopPosition();
            // The card is swiped only if the one at getTopPosition() is that user, so a stale request never
            // removes a different card. An index out of range is caught and logged.
            if (((UserSummary) cardAdapter.cards.get(topPosition)).id.equals(userId)) {
                SwipeAnimationSetting.Builder builder = new SwipeAnimationSetting.Builder();
                builder.setDirection(direction);
                builder.setDuration(400);
                builder.setInterpolator(new OvershootInterpolator());
                SwipeAnimationSetting setting = builder.build();
                layoutManager.setSwipeAnimationSetting(setting);
                cardStackView.swipe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCardRewound() {
        layoutManager.getTopPosition();
    }

    /**
     * Turns tracking on and registers the match receiver. onPause undoes both, so the receiver
     * listens only while the screen is resumed.
     */
    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        TrackingInstant.enabled = true;
        IntentFilter filter = new IntentFilter("him.nlks");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
        int requestCode = DialogRequestCodes.REQUEST_CODE;
        int availability = com.google.android.gms.common.GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(this, 12451000);
        if (availability != 0) {
            com.google.android.gms.common.GooglePlayServicesUtilLight.isUserRecoverableError(availability);
        }
    }

    @Override
    public final void onCardCanceled() {
        layoutManager.getTopPosition();
        // The prompt shows only if onCardDragging flagged it and the stack is still at the
        // second-to-last card.
        if (needsLoginPrompt && layoutManager.getTopPosition() == cards.size() - 2) {
            showLoginDialog(this);
        }
    }

    /**
     * Sets up the layout and view references, then starts a location fetch. In this class,
     * setupCardStack runs from onLocationResult, not from here.
     */
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_instant);
        AppUtils.setStatusBarTransparent(this, false);
        activity = this;
        cardStackView = (CardStackView) findViewById(R.id.card_stack_view);
        AppUtils.fetchLocation(this, new LocationResultCallback2(this, 2));
        View messageView = findViewById(R.id.message);
        messageView.setOnClickListener(new DismissListener(this, 3));
        messageView.postDelayed(new MultiTaskRunnable(6, this, messageView), 300L);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles links and match notifications delivered to the running screen. Each part is
     * optional, and any exception, such as a bad time value or an intent with no categories, is
     * caught and logged.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.toString();
        try {
            Uri data = intent.getData();
            ChatUser user = null;
            if (data != null && data.toString().length() > 0) {
                dataUri = data.toString();
            } else {
                dataUri = null;
            }
            String uriString = dataUri;
            // An invite link must carry a query (an "=" somewhere). Its data is cleared from the
            // intent before handling, and a non-empty "i" parameter opens that profile.
            if (uriString != null && (uriString.startsWith("http://invite.example/f")
                    || dataUri.startsWith("https://invite.example/f"))) {
                if (dataUri.indexOf("=") == -1) {
                    return;
                }
                Uri uri = Uri.parse(dataUri);
                intent.setData(null);
                String queryParameter = uri.getQueryParameter("i");
                if (queryParameter != null && queryParameter.length() > 0) {
                    ProfileNavigator.openProfileById(this, queryParameter);
                }
            }
            if (intent.hasExtra("app.him.dt5")) {
                intent.getStringExtra("app.him.dt5");
                intent.removeExtra("app.him.dt5");
                intent.getStringExtra("app.him.dt6");
            }
            String action = intent.getAction();
            if (action != null && action.equals("him.match")) {
                // Categories carry "id_%_time_%_name_%_picture"
                Iterator<String> iterator = intent.getCategories().iterator();
                String[] parts;
                // The first category that splits into exactly four parts is used. For example,
                // "u7_%_500_%_nick_%_a.jpg" gives id u7, time 500, name nick and picture a.jpg. If
                // no category splits into four parts, nothing happens.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    parts = iterator.next().split("_%_");
                } while (parts.length != 4);
                String matchId = parts[0];
                try {
                    ExecutorService executor = AccountManager2.executor;
                    // The match screen opens only if this lookup finds the user; a lookup that
                    // throws counts as not found.
                    user = TrackingInstant.getUserInfo(this, matchId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user == null) {
                    return;
                }
                long matchTime = Long.valueOf(parts[1]);
                String name = parts[2];
                String picture = parts[3];
                if (matchId.equals(lastMatchId) && lastMatchTime == matchTime) {
                    return;
                }
                lastMatchId = matchId;
                lastMatchTime = matchTime;
                CommonUtils.startGotMatchActivity(this, matchId, picture, matchTime, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes onResumeFragments and sends any swiped cards. pendingCards is set to null even when
     * checkReady returns false, so those entries are not sent later.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);

        TrackingInstant.enabled = false;
        ArrayList list = pendingCards;
        if (list != null && list.size() > 0) {
            ArrayList cardsToSync = pendingCards;
            BillingResultCallback resultCallback = new BillingResultCallback(1, this, false);
            // checkReady also receives the result callback, and the sync runs on AccountManager2's
            // executor only when checkReady returns true.
            if (ApiBase.checkReady(this, resultCallback)) {
                AccountManager2.executor.execute(new SyncSettingsRunnable(this, cardsToSync, resultCallback, 0));
            }
            pendingCards = null;
        }
    }

    /**
     * Records the swipe direction, shows the login dialog when the new top card is the
     * second-to-last one, and reads back the swiped card. If the index falls outside the adapter's
     * list, the error is caught and logged before the photo step.
     */
    @Override
    public final void onCardSwiped(Direction direction) {
        layoutManager.getTopPosition();
        Objects.toString(direction);
        LinkedList<Direction> actions = recentActions;
        actions.push(direction);
        while (actions.size() > 1) {
            actions.removeLast();
        }
        UserSummary card;
        try {
            // Unlike onCardCanceled, this check doesn't depend on needsLoginPrompt.
            if (layoutManager.getTopPosition() == cards.size() - 2) {
                showLoginDialog(this);
            }
            if (pendingCards == null) {
                pendingCards = new ArrayList<>(11);
            }
            // By now getTopPosition() has moved past the swiped card, so that card sits one position earlier.
            int swipedPosition = layoutManager.getTopPosition() - 1;
            card = (UserSummary) adapter.cards.get(swipedPosition);
            String id = card.id;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        List<String> photos = card.photos;
        try {
            int size = photos.size();
            int photoIndex = card.badgeCount;
            // badgeCount is the index of the photo the card shows, as set by switchPhoto; the
            // range check keeps an index outside photos from being read.
            if (size > photoIndex && photoIndex >= 0) {
                photos.get(photoIndex);
            }
            if (direction.equals(Direction.Top) || direction.equals(Direction.Left)
                    || direction.equals(Direction.Right)) {
                return;
            }
            direction.equals(Direction.Bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each JSON object into a UserSummary and returns them in order. If an entry fails to
     * parse, the list keeps the cards read before it; if array is null, null is returned. A
     * ChatUser is also built from each card's gender, id, name, city and avatar URL and stamped
     * with the current time.
     */
    public final ArrayList parseCards(JSONArray array) {
        ArrayList list = null;
        try {
            int length = array.length();
            list = new ArrayList<>(length + 1);
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                UserSummary card = new UserSummary(jsonObject);
                String id = card.id;
                String name = card.name;
                int gender = card.gender;
                String label = card.city;
                ChatUser user = new ChatUser(gender, id, name, label);
                user.setAvatarUrl(card.avatarUrl);
                user.setCachedAt(System.currentTimeMillis());
                list.add(card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Adapter behind the card stack. Its cards list is filled by onCardsReady; views bind to it,
     * and swipeLeftForUser, onCardSwiped and showReportDialog index into it by position.
     */
    public static final class CardAdapter extends RecyclerView.Adapter {
        /**
         * Viewer's location for the distance text. setLocation ignores null and empty values, so
         * the last usable one is kept, and the field stays null until one arrives.
         */
        private MyLocation location;
        public final ArrayList cards = new ArrayList<>(100);
        /**
         * One-shot action run by the next bind of position 0, then cleared.
         */
        private PendingAction pendingAction = null;
        private final Activity activity;
        private final LayoutInflater inflater;
        private final CardListener listener;

        public CardAdapter(Activity activity, CardListener listener) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
            AppUtils.getScreenWidth(activity);
            this.listener = listener;
            // Stable ids come from getItemId, which returns the position.
            setHasStableIds(true);
        }

        /**
         * Opens the abuse report dialog for the card at the holder's current position, with a
         * callback that can reach the screen through the CardListener.
         */
        public static void showReportDialog(MainActivityInstant.CardAdapter cardAdapter, CardViewHolder holder) {
            int position = holder.getAdapterPosition();
            UserSummary card = (UserSummary) cardAdapter.cards.get(position);
            CardListener cardListener = cardAdapter.listener;
            String id = card.id;
            MainActivityResultCallback onReported = new MainActivityResultCallback(cardListener, 3);
            MainActivityInstant instant = (MainActivityInstant) cardAdapter.activity;
            String name = card.name;
            new ReportAbuseDialog(instant, id, name, onReported).show();
        }

        /**
         * Opens the billing screen with extra "t" set to 1; the drag handler in setupCardStack
         * opens it with 3.
         */
        public static void openBillingActivity(MainActivityInstant.CardAdapter cardAdapter) {
            Activity activity;
            Intent intent = new Intent(activity = cardAdapter.activity, BillingNewActivityInstant.class);
            intent.putExtra("t", 1);
            activity.startActivity(intent);
        }

        /**
         * Crossfade helper. With fadeIn, it shows the view, starts loading url into it and fades
         * from 0 to 1 over 500 ms. Otherwise it fades from 1 to 0 over 500 ms, then hides the view
         * and clears its image, and url is not used. fillAfter keeps the final alpha once the
         * animation ends.
         */
        private static void fadeImage(ImageView imageView, boolean fadeIn, String url) {
            if (fadeIn) {
                imageView.setVisibility(View.VISIBLE);
                Animation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                Glide.with(imageView).load(url).into(imageView);
                imageView.startAnimation(animation);
            } else {
                Animation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animation endedAnimation) {
                        ImageView view = imageView;
                        view.setVisibility(View.INVISIBLE);
                        view.setImageDrawable(null);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {}

                    @Override
                    public final void onAnimationStart(Animation animation) {}
                });
                imageView.startAnimation(animation);
            }
        }

        public final void setPendingAction(MultiActionListener pendingAction) {
            this.pendingAction = pendingAction;
        }

        /**
         * Shows photo photoIndex of the card at position by fading the displayed image view out
         * and the other one in. Returns false, changing nothing, when that photo is already shown;
         * otherwise it records the index in badgeCount and returns true.
         */
        public final boolean switchPhoto(CardViewHolder holder, int position, int photoIndex) {
            UserSummary card = (UserSummary) cards.get(position);
            if (photoIndex == card.badgeCount) {
                return false;
            }
            boolean showingFront = holder.showingFront;
            ImageView outgoing = holder.avatarView;
            ImageView incoming = holder.avatarBackView;
            // showingFront true means avatarBackView is the view on display, matching
            // onBindViewHolder. In that case avatarBackView fades out, avatarView fades in and the
            // flag becomes false.
            if (showingFront) {
                holder.showingFront = false;
                ImageView swap = incoming;
                incoming = outgoing;
                outgoing = swap;
            } else {
                holder.showingFront = true;
            }
            fadeImage(outgoing, false, null);
            fadeImage(incoming, true, ChatMessageUtils.toLargeName(card.photos.get(photoIndex)));
            card.badgeCount = photoIndex;
            return true;
        }

        public final void setLocation(MyLocation location) {
            if (location != null && !location.isEmpty()) {
                this.location = location;
            }
        }

        @Override
        public final int getItemCount() {
            return cards.size();
        }

        /**
         * Ids equal positions, so they stay stable only while cards are appended, which is the
         * only way onCardsReady changes the list.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Fills a card's text, photo strip and super-like marks, and shows its current photo in
         * the view chosen by showingFront; badgeCount must index into photos. It also starts file
         * downloads of all the card's photos. Binding position 0 also runs and clears a pending
         * action.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CardViewHolder holder = (CardViewHolder) viewHolder;
            getItemCount();
            ArrayList cardList = cards;
            UserSummary card = (UserSummary) cardList.get(position);
            String name = card.name;
            holder.nameView.setText(name);
            // The distance uses the adapter's viewer location, which is still null if setLocation
            // never received a usable value.
            AppUtils.setDistanceText(location, card.location, holder.distanceView, card.visitorTag);
            Activity context = activity;
            int padding = AppUtils.dpToPx(context, 4);
            TextView ageView = holder.ageView;
            ageView.setCompoundDrawablePadding(padding);
            long birthday = card.birthday;
            ageView.setText("" + AppUtils.getAgeYears(birthday));
            AppUtils.setZodiacView(context, birthday, holder.astroView);
            PhotoAdapter photoAdapter = holder.photoAdapter;
            int photoIndex = card.badgeCount;
            List<String> photos = card.photos;
            photoAdapter.setPhotos(photoIndex, photos);
            boolean superLiked = card.fromRecent;
            holder.showSuperLike(card.gender, superLiked);
            if (photos != null && photos.size() > 0) {
                boolean showingFront = holder.showingFront;
                ImageView shownView = holder.avatarView;
                ImageView hiddenView = holder.avatarBackView;
                // Uses the same mapping as switchPhoto: with showingFront true, the image goes
                // into avatarBackView.
                if (showingFront) {
                    ImageView swap = hiddenView;
                    hiddenView = shownView;
                    shownView = swap;
                }
                String url = ChatMessageUtils.toLargeName(photos.get(card.badgeCount));
                com.airbnb.lottie.LottieDrawable loadingDrawable = new com.airbnb.lottie.LottieDrawable();
                // The Lottie composition loads asynchronously. The drawable is placed on
                // loadingView now, and the listener receives it when the composition loads.
                com.airbnb.lottie.LottieCompositionFactory.fromRawRes(context, R.raw.loading).addListener(new StartAnimationResultListener(loadingDrawable));
                holder.loadingView.setImageDrawable(loadingDrawable);
                Glide.with(shownView).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(shownView);
                int i = 0;
                shownView.setVisibility(View.VISIBLE);
                hiddenView.setVisibility(View.INVISIBLE);
                // Preload the remaining photos of this card
                for (; i < photos.size(); i++) {
                    String photoUrl = ChatMessageUtils.toLargeName(photos.get(i));
                    Glide.with(context).asFile().load(photoUrl).submit();
                }
            }
            cardList.size();
            if (position == 0) {
                PendingAction action = pendingAction;
                if (action != null) {
                    MultiActionListener actionListener = (MultiActionListener) action;
                    View itemView = holder.itemView;
                    int type = actionListener.action;
                    Object target = actionListener.extra;
                    Object owner = actionListener.target;

                    // Type 1 hands the bind to MainActivity's stack adapter; any other type goes
                    // to this class's onFirstCardBound.
                    switch (type) {
                        case 1:
                            MainActivity.onFirstCardBound((MainActivity) owner, (MainActivity.CardStackAdapter) target, itemView);
                            break;
                        default:
                            MainActivityInstant.onFirstCardBound((MainActivityInstant) owner,
                                    (MainActivityInstant.CardAdapter) target, itemView);
                            break;
                    }
                    // Cleared so the action fires once, on this first bind of position 0.
                    pendingAction = null;
                }
            }
        }

        /**
         * Creates a card view and wires its photo strip, rewind button and report button to this
         * adapter and holder.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_main_card, parent, false);
            CardViewHolder holder = new CardViewHolder(itemView);
            // photoSelector links the photo strip back to this adapter and holder;
            // PhotoAdapter.onPhotoClicked reads both from it to call switchPhoto.
            InstantListenerAdapter photoSelector = new InstantListenerAdapter(this, holder);
            Activity context = activity;
            PhotoAdapter photoAdapter = holder.photoAdapter = new PhotoAdapter(context, photoSelector);
            holder.photoList.setAdapter(photoAdapter);
            ClickDispatcher2 rewindListener = new ClickDispatcher2(this, 2);
            holder.rewindButton.setOnClickListener(rewindListener);
            itemView.findViewById(R.id.bt_report).setOnClickListener(new ActionClickListener2(3, this, holder));
            itemView.setOnClickListener(new NoOpClickListener());
            return holder;
        }

        /**
         * Marker with no methods; onBindViewHolder casts the stored action to MultiActionListener.
         */
        public interface PendingAction {}

        /** The card stack's link back to its screen, read by the report callbacks. */
        public static class CardListener {
            public final MainActivityInstant owner;

            public CardListener(MainActivityInstant owner) {
                this.owner = owner;
            }
        }
    }

    /**
     * Maps inputs strictly between 0 and 0.6 to input × 5, and every other input to 1. For
     * example, 0.1 gives 0.5, 0.3 gives 1.5, 0.59 gives 2.95, and both 0.6 and 0 give 1. Outputs
     * above 1 push the animated value past its end value.
     */
    private static final class FirstUseInterpolator implements Interpolator {
        @Override
        public final float getInterpolation(float input) {
            if (input > 0.0F && input < 0.6) {
                return input * 5.0F;
            }
            return 1.0F;
        }

        public FirstUseInterpolator() {}
    }

    // Reports success once all pending loads have counted down, or the first failure
    static final class CompletionCounter {
        /**
         * Set by the first success or failure; later calls do nothing, so the callback gets at
         * most one result.
         */
        private boolean done = false;
        private int remaining;
        private final ResultCallback callback;

        /**
         * remaining is the number of loads prepareCards started.
         */
        public CompletionCounter(int remaining, TouristOrMainCallback callback) {
            this.remaining = remaining;
            this.callback = callback;
        }

        /**
         * Reports code 195 with result, unless a result was already reported.
         */
        public final void fail(Object result) {
            if (done) {
                return;
            }
            done = true;
            callback.onResult(195, result);
        }

        /**
         * Counts one finished load; the call that brings remaining to zero or below reports code
         * 0. For example, starting at 2, the first call leaves 1 and the second reports success.
         */
        public final void countDown(Object result) {
            if (done) {
                return;
            }
            if (--remaining <= 0) {
                done = true;
                callback.onResult(0, result);
            }
        }
    }

    /**
     * Exposes one unread total: the row count of the likes cursor plus that of the messages
     * cursor, recomputed whenever either source emits.
     */
    public static final class UnreadCountViewModel extends androidx.lifecycle.AndroidViewModel {
        private MessageActivityInstant.LikesLiveData likeCounter;
        private MessageActivityInstant.MessagesLiveData messageCounter;
        private androidx.lifecycle.MediatorLiveData<Integer> unreadCount;

        public UnreadCountViewModel(Application application) {
            super(application);
            likeCounter = new MessageActivityInstant.LikesLiveData(application);
            messageCounter = new MessageActivityInstant.MessagesLiveData(application);
            unreadCount = new androidx.lifecycle.MediatorLiveData<>();
            unreadCount.addSource(likeCounter, new CursorObserver2(this, 1));
            unreadCount.addSource(messageCounter, new CursorObserver(this, 0));
        }

        public static void onLikesChanged(MainActivityInstant.UnreadCountViewModel viewModel, Cursor cursor) {
            // Adds the changed cursor's count to the other source's current cursor count. countOf
            // treats a null or closed cursor as 0, so 3 likes and no messages cursor give 3.
            Integer total = countOf(cursor) + countOf(viewModel.messageCounter.getValue());
            viewModel.unreadCount.setValue(total);
        }

        public static void onMessagesChanged(MainActivityInstant.UnreadCountViewModel viewModel, Cursor cursor) {
            Integer total = countOf(cursor) + countOf(viewModel.likeCounter.getValue());
            viewModel.unreadCount.setValue(total);
        }

        private static int countOf(Cursor cursor) {
            if (cursor != null && !cursor.isClosed()) {
                return cursor.getCount();
            }
            return 0;
        }

        @Override
        protected final void onCleared() {
            // Stops observing both sources before closing their cursors, and closes only the
            // cursors that are still open.
            androidx.lifecycle.MediatorLiveData<Integer> count = this.unreadCount;
            androidx.lifecycle.LiveData likes = likeCounter;
            count.removeSource(likes);
            androidx.lifecycle.LiveData messages = messageCounter;
            count.removeSource(messages);
            Cursor likesCursor = (Cursor) likes.getValue();
            if (likesCursor != null && !likesCursor.isClosed()) {
                likesCursor.close();
            }
            Cursor messagesCursor = (Cursor) messages.getValue();
            if (messagesCursor != null && !messagesCursor.isClosed()) {
                messagesCursor.close();
            }
        }

        public final androidx.lifecycle.LiveData<Integer> getUnreadCount() {
            return unreadCount;
        }
    }

    /**
     * View references for one card, looked up once when its view is created.
     */
    public static final class CardViewHolder extends RecyclerView.ViewHolder {
        public PhotoAdapter photoAdapter;
        /**
         * True when avatarBackView is the image on display and false when avatarView is, as both
         * onBindViewHolder and switchPhoto read it; it starts true.
         */
        public boolean showingFront = true;
        public final TextView nameView;
        public final TextView distanceView;
        public TextView ageView;
        public final TextView astroView;
        public final ImageView avatarView;
        public final ImageView avatarBackView;
        public final ImageView loadingView;
        public final RecyclerView photoList;
        public final View rewindButton;
        private final View superlikeHighlight;
        private final View superlikeStar;
        private final TextView superlikeText;
        private final View tagView;

        public CardViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            distanceView = (TextView) view.findViewById(R.id.tv_distance);
            ageView = (TextView) view.findViewById(R.id.tv_age);
            astroView = (TextView) view.findViewById(R.id.tv_astro);
            avatarView = (ImageView) view.findViewById(android.R.id.icon1);
            avatarBackView = (ImageView) view.findViewById(android.R.id.icon2);
            loadingView = (ImageView) view.findViewById(R.id.loading_iv);
            photoList = (RecyclerView) view.findViewById(R.id.photo_list);
            Context context = view.getContext();
            photoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rewindButton = view.findViewById(R.id.rewind_button);
            superlikeHighlight = view.findViewById(R.id.superlike_highlight);
            superlikeStar = view.findViewById(R.id.iv_superlike_star);
            superlikeText = (TextView) view.findViewById(R.id.tv_superlike);
            tagView = view.findViewById(R.id.iv_tag);
            LinearLayout topOverlay = (LinearLayout) view.findViewById(R.id.top_overlay_guide);
            LinearLayout leftOverlay = (LinearLayout) view.findViewById(R.id.left_overlay_guide);
            LinearLayout rightOverlay = (LinearLayout) view.findViewById(R.id.right_overlay_guide);
        }

        /**
         * Shows or hides the four super-like views together. Gender 1 gets the female text; 0 and
         * any other value get the male text.
         */
        public final void showSuperLike(int gender, boolean superLiked) {
            View tag = tagView;
            View star = superlikeStar;
            View highlight = superlikeHighlight;
            TextView text = superlikeText;
            if (superLiked) {
                highlight.setVisibility(View.VISIBLE);
                star.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                tag.setVisibility(View.VISIBLE);
                if (gender == 0) {
                    text.setText(R.string.got_super_like_male);
                } else if (gender == 1) {
                    text.setText(R.string.got_super_like_female);
                } else {
                    text.setText(R.string.got_super_like_male);
                }
            } else {
                highlight.setVisibility(View.GONE);
                star.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                tag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Thumbnail strip under a card. It keeps its own copy of the photo URLs and the selected
     * index, and outlines the selected thumbnail with the selected border color.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private int selectedIndex;
        private final ArrayList<String> photos = new ArrayList<>(8);
        private final Activity activity;
        private final LayoutInflater inflater;
        private PhotoAdapter.PhotoClickListener listener;

        public PhotoAdapter(Activity activity, PhotoAdapter.PhotoClickListener listener) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
            this.listener = listener;
        }

        /**
         * Handles a thumbnail tap. Taps on a holder with no position (-1) or on the selected
         * thumbnail are ignored. The selection moves only if the card adapter's switchPhoto
         * returns true, and then every thumbnail is rebound to update the borders.
         */
        public static void onPhotoClicked(PhotoAdapter photoAdapter, PhotoViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (position != -1 && position != photoAdapter.selectedIndex) {
                String photo = photoAdapter.photos.get(position);
                InstantListenerAdapter selector = (InstantListenerAdapter) photoAdapter.listener;
                CardViewHolder cardHolder = selector.listener;
                int cardPosition = cardHolder.getAdapterPosition();
                if (selector.owner.switchPhoto(cardHolder, cardPosition, position)) {
                    photoAdapter.selectedIndex = position;
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Replaces the photos with a copy of list's entries (none for a null or empty list) and
         * rebinds.
         */
        public final void setPhotos(int selectedIndex, List list) {
            ArrayList<String> photoList = photos;
            photoList.clear();
            if (list != null && list.size() > 0) {
                photoList.addAll(list);
            }
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        /**
         * Shows no thumbnails for zero or one photo and at most six otherwise: 1 photo gives 0, 4
         * give 4, 9 give 6.
         */
        @Override
        public final int getItemCount() {
            ArrayList<String> photoList = photos;
            return Math.min(6, photoList.size() <= 1 ? 0 : photoList.size());
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RoundedImageView view = ((PhotoViewHolder) viewHolder).photoView;
            Glide.with(view).load(ChatMessageUtils.resolveIconPath(photos.get(position))).into(view);
            int colorRes = position == selectedIndex ? R.color.click_picmarkView_selected
                    : R.color.click_picmarkView_normal;
            view.setBorderColor(ContextCompat.getColor(activity, colorRes));
        }

        /**
         * Sizes each square thumbnail as the smaller of the parent's height (dpToPx(60) while the
         * parent has no height yet) and one sixth of the screen width minus dpToPx(120). For
         * example, with a width of 1080, dpToPx(120) of 360 and a parent 150 high, the size is
         * min(150, 120) = 120, giving a corner radius of 7.5 and a border of 15.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Activity context = activity;
            int availableWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 120);
            int height = parent.getHeight();
            int size = Math.min(height == 0 ? AppUtils.dpToPx(context, 60) : height, availableWidth / 6);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            params.leftMargin = params.rightMargin = AppUtils.dpToPx(context, 2);
            View itemView = inflater.inflate(R.layout.item_photo, parent, false);
            itemView.setLayoutParams(params);
            PhotoViewHolder holder = new PhotoViewHolder(itemView);
            float sizeF = size;
            float cornerRadius = Math.max(sizeF / 16.0F, 2.0F);
            RoundedImageView photoView = holder.photoView;
            photoView.setCornerRadius(cornerRadius);
            photoView.setBorderWidth(Math.max(sizeF / 8.0F, 2.0F));

            itemView.setOnClickListener(new ClickRouter(3, this, holder));
            return holder;
        }

        public interface PhotoClickListener {}
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView photoView;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = (RoundedImageView) view.findViewById(android.R.id.icon);
        }
    }
}
