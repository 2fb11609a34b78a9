/*
 * Runs the swipeable card stack of nearby profiles and the work around it: incoming intents and
 * invite links, login at launch, broadcast receivers, the location check, and the sending of swipe
 * results in batches. onCreate sets up the CardStackLayoutManager, then either logs in with stored
 * credentials or leaves login to FirstTimeLoginActivity, started from onResumeFragments with
 * request 995. onLocationReady builds the CardStackAdapter and NearbyLoader; loader results pass
 * through prepareCards, which preloads photos behind a ResultCounter before the cards are set.
 * Every change to the card list goes through CardListUpdater, which computes diffs on
 * AccountManager.executor and applies them on the main thread one at a time. Each swipe is pushed
 * onto rewindStack and either queued in pendingLikes, which onCardSwiped and onPause flush with
 * SendLikesTask, or sent at once.
 */
package app.telvidex.school

import actions.CardsReadyCallback
import app.chat.TouchBlockListener
import app.chat.DispatchClickListener
import app.chat.GotMatchRunnable
import app.chat.ProgressAnimListener
import app.chat.LocationResultListener
import actions.LocationGrantedAfterLogin
import app.chat.MainDismissListener2
import app.chat.MainResultListener
import app.chat.ButtonClickListener
import app.chat.BillingResultCallback as SendLikesCallback
import app.chat.MultiActionListener
import app.chat.TouchConsumer
import actions.UnreadObserver
import app.chat.CursorOrIdObserver
import actions.UnseenMatchObserver
import ads.AdState
import popup.AlertBuilder
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.match.ApiBase
import app.match.InstantFetchRequest as ProfileApi
import app.match.SyncSettingsRunnable as SendLikesTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import callbacks.SuperLikeCallback
import com.yuyakaido.android.cardstackview.CardStackListener as CardSwipeListener
import com.yuyakaido.android.cardstackview.RewindAnimationSetting as RewindSetting
import com.yuyakaido.android.cardstackview.Direction as SwipeDirection
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting as SwipeSetting
import app.matchapi.LikeRequest
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.bumptech.glide.Glide
import com.ezroid.chatroulette.structs.MyLocation
import com.makeramen.roundedimageview.RoundedImageView
import com.velbetro.sayhi.ChatActivity
import com.velbetro.sayhi.ChatOfficialActivity
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.SwipeableMethod
import common.utils.AccountDeleteReceiver
import common.utils.NetWorkReceiver
import app.telvidex.dialog.ReportAbuseDialog
import app.telvidex.dialog.NoticeDialogHelper as RewardAdDialog
import app.dialog.DialogRequestCodes
import app.billing.PurchaseManager as AppReviewPrompt
import app.billing.CallHelper as Dialogs
import app.billing.LocationResolver as LocationFetcher
import app.billing.PermissionHelper
import app.billing.ProfileNavigator as ReferralHelper
import app.billing.SignInHelper as SocialLogin
import android.widget.Toast as ToastCompat
import app.billing.RegistrationPrefs as TokenStore
import app.billing.ActivityFinisher as Transitions
import app.billing.AppUtils as UiUtils
import app.billing.AppUtils
import com.bumptech.glide.load.engine.GlideException as LoadException
import com.bumptech.glide.request.RequestListener as LoadListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions as DrawableFade
import app.cursor.CursorLoader as CursorLiveData
import app.cursor.CursorViewModel
import app.chat.model.UserSummary
import app.chat.model.ChatUser as ChatPeer
import app.data.DataLoader as NearbyLoader
import callback.ResultCallback
import provider.MatchContract
import app.account.AccountManager
import app.account.ChatDataHelper
import app.account.ChatMessageUtils
import app.account.AppPrefs
import app.account.ChatManager
import app.account.NotificationHelper
import config.AppConstants
import androidx.core.util.Pair as SwipeRecord
import com.yuyakaido.android.cardstackview.CardStackState as SwipeState
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.LinkedList
import java.util.Locale

class MainActivity : AppCompatActivity(), CardSwipeListener {

	/**
	 * Set by handleIntent from the intent data, or null when the intent has none;
	 * onResumeFragments forwards it to FirstTimeLoginActivity as the app.him.dt extra.
	 */
	private var deepLinkUri: String? = null
	private var cardLayoutManager: CardStackLayoutManager? = null
	private var cardStackView: CardStackView? = null
	private var cardAdapter: CardStackAdapter? = null
	/**
	 * Swipe results not yet sent, each a pair of user id and the value from
	 * LikeRequest.formatLikeValue. Null between batches, created by onCardSwiped with capacity 4,
	 * and set back to null after each hand-off to SendLikesTask.
	 */
	private var pendingLikes: ArrayList<SwipeRecord<String, String>>? = null
	private var uiHandler: Handler? = null
	private var permissionHelper: PermissionHelper? = null
	private var netReceiver: NetWorkReceiver? = null
	private var accountDeleteReceiver: AccountDeleteReceiver? = null
	/**
	 * Right swipes added to the current batch. onCardSwiped compares it with
	 * ChatDataHelper.batchSize to decide when to flush and resets it to 0 after each flush from
	 * there.
	 */
	private var swipeCount = 0
	/**
	 * Set by onCardDragging when an upward drag happens while ChatDataHelper.unreadCount is 0;
	 * read from outside only through isLimitReached.
	 */
	private var limitReached = false
	/**
	 * Registered with the local broadcast manager in onResumeFragments and unregistered in
	 * onPause, so it handles broadcasts only while the activity is resumed. On him.nlks it opens
	 * the match screen for a user held in TrackingInstant.infoCache. A missing id or an uncached
	 * user throws a NullPointerException, which the catch prints, and nothing opens.
	 */
	private val matchReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			try {
				if (intent.action == "him.nlks") {
					val userId = intent.getStringExtra("app.him.dt")
					val user = TrackingInstant.infoCache[userId!!]!!
					val time = intent.getLongExtra("app.him.dt2", 0L)
					val photos = user.photos
					// The match screen gets an empty photo string when the cached user has no
					// photos.
					val photo = if (photos != null && photos.size > 0) user.photos[0] else ""
					app.telvidex.school.ScreenHelper.openMatch(this@MainActivity, userId, photo, time, user.user.nickname)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
	/**
	 * Holds at most one direction, the newest swipe: onCardSwiped pushes to the head and trims the
	 * rest, onRewind and the daily-limit path pop it, and a change of nearby filter clears it.
	 */
	private val rewindStack = LinkedList<SwipeDirection>()
	/**
	 * While true, every onResumeFragments call on an unranked account starts
	 * FirstTimeLoginActivity again. It is cleared by a successful result 995, by result 1, or in
	 * onCreate when the account is not unranked.
	 */
	private var firstLaunch = true
	/**
	 * Id and time of the last notification handled by handleIntent. An intent carrying the same
	 * pair is ignored, so one notification delivered twice opens a single screen.
	 */
	private var lastMatchId = ""
	private var lastMatchTime: Long = 0L

	/**
	 * Handles an intent in three steps: store its data as deepLinkUri, open the inviter's profile
	 * for an invite link, then act on the action. For him.aim and him.match the payload is carried
	 * in the intent categories as four fields joined by _%_. Only the first category that splits
	 * into exactly four fields is used. Any parse failure, such as a non-numeric time, is caught
	 * and printed.
	 */
	private fun handleIntent(intent: Intent?) {
		try {
			if (intent == null) {
				deepLinkUri = null
				return
			}
			val data = intent.data
			deepLinkUri = if (data != null && data.toString().length > 0) data.toString() else null
			val link = deepLinkUri
			if (link != null && (link.startsWith("http://link.example/f") || link.startsWith("https://link.example/f"))) {
				// An invite link without any '=' has no query to read, so handling stops here, and
				// the action is not looked at either.
				if (link.indexOf("=") == -1) {
					return
				}
				val uri = Uri.parse(link)
				// Clearing the data keeps a later pass over the same intent from opening the
				// inviter's profile again.
				intent.data = null
				// The i query parameter holds the inviter id; an empty or absent value opens
				// nothing.
				val inviter = uri.getQueryParameter("i")
				if (inviter != null && inviter.length > 0) {
					ReferralHelper.openProfileById(this, inviter)
				}
			}
			if (intent.hasExtra("app.him.dt5")) {
				intent.getStringExtra("app.him.dt5")
				intent.removeExtra("app.him.dt5")
				intent.getStringExtra("app.him.dt6")
			}
			// Intents without an action stop here, after any invite link has been handled.
			val action = intent.action ?: return
			if (action == "him.aim") {
				for (category in intent.categories) {
					// Example: the category u1_%_Ann_%_0_%_42 gives peer u1, name Ann, type 0 and
					// time 42. dropLastWhile removes trailing empty pieces, so a trailing _%_ does
					// not change the count.
					val parts = category.split("_%_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
					if (parts.size == 4) {
						val peerId = parts[0]
						val peerName = parts[1]
						val type = parts[2].toInt()
						val time = parts[3].toLong()
						// A repeat of the last handled id and time is dropped before anything
						// opens.
						if (peerId == lastMatchId && lastMatchTime == time) {
							return
						}
						lastMatchId = peerId
						lastMatchTime = time
						AccountManager.executor
						// Cached user info is preferred. Without it, a peer is built from the
						// payload fields, and peer id 10003 is replaced by
						// UiUtils.getMessageCenterItem.
						var peer = TrackingInstant.getUserInfo(this, peerId)
						if (peer == null) {
							peer = if ("10003" == peerId) {
								UiUtils.getMessageCenterItem(this)
							} else {
								ChatPeer(type, peerId, peerName)
							}
						}
						val key = peer.userId
						// Only ids made of digits open a chat. The target is ChatOfficialActivity
						// when UiUtils.isFakeEmail is true or the peer is a system user, otherwise
						// ChatActivity. Either one is started with request code 1520.
						if (UiUtils.isDigitsOnly(key)) {
							Tracking.FLAG_NONE
							val official = UiUtils.isFakeEmail(key)
							val target: Class<*> =
								if (!official && !peer.isSystemUser()) ChatActivity::class.java else ChatOfficialActivity::class.java
							val chatIntent = Intent(this, target)
							chatIntent.putExtra("app.him.dt", key)
							startActivityForResult(chatIntent, 1520)
							Transitions.afterStart(this)
						}
						// Returns after the first four-field category, even when the id check
						// above opened no chat.
						return
					}
				}
			} else if (action == "him.match") {
				for (category in intent.categories) {
					val parts = category.split("_%_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
					// Here the fields are id, time, name and photo, a different order from
					// him.aim. The match screen opens only when ChatManager.findContact finds the
					// user through the content resolver; otherwise the intent is dropped without
					// recording it for the repeat check.
					if (parts.size == 4) {
						val userId = parts[0]
						if (ChatManager.findContact(contentResolver, userId) == null) {
							return
						}
						val time = parts[1].toLong()
						val name = parts[2]
						val photo = parts[3]
						if (userId == lastMatchId && lastMatchTime == time) {
							return
						}
						lastMatchId = userId
						lastMatchTime = time
						app.telvidex.school.ScreenHelper.openMatch(this, userId, photo, time, name)
						return
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Shows cards only after their images are downloaded. It counts the expected downloads, then
	 * hands each Glide result to a dispatcher bound to one shared ResultCounter, whose
	 * CardsReadyCallback fires once when all have finished or on the first failure. Each preloaded
	 * card adds its large first photo plus, when it has several photos, one icon per photo.
	 * Example: 3 photos on card 0 and, on a first use, 1 photo on card 1 give total = (3 + 1) + 1
	 * = 5. An empty cards list throws at cards[0].
	 */
	private fun prepareCards(adapter: CardStackAdapter, cards: List<UserSummary>, showStack: Boolean) {
		// The second card is preloaded only on a first use, and only when there is a second card.
		val withSecondCard = AppPrefs.isFirstUse(this) && cards.size > 1
		val firstPhotos = cards[0].photos
		val firstCount = if (firstPhotos == null) 0 else firstPhotos.size
		var total = if (firstCount > 1) firstCount + 1 else firstCount
		val secondCount: Int
		if (withSecondCard) {
			val secondPhotos = cards[1].photos
			secondCount = if (secondPhotos == null) 0 else secondPhotos.size
			total += if (secondCount > 1) secondCount + 1 else secondCount
		} else {
			secondCount = 0
		}
		val counter = ResultCounter(total, CardsReadyCallback(this, showStack, adapter, cards, withSecondCard))
		// With no photos to load, the counter is told at once: remaining goes from 0 to -1, which
		// is at or below 0, so the callback fires with code 0 and the card list.
		if (total == 0) {
			counter.countDown(cards)
			return
		}
		if (firstCount > 0) {
			loadImageThen(this, ChatMessageUtils.toLargeName(cards[0].photos[0]), ResultDispatcher(withSecondCard, counter, cards, 0))
			if (firstCount > 1) {
				for (url in cards[0].photos) {
					loadImageThen(this, ChatMessageUtils.resolveIconPath(url), ListenerDispatcher(url, withSecondCard, counter, cards, 0))
				}
			}
		}
		if (secondCount > 0) {
			loadImageThen(this, ChatMessageUtils.toLargeName(cards[1].photos[0]), TargetedDispatcher(withSecondCard, counter, cards))
			if (secondCount > 1) {
				for (url in cards[1].photos) {
					loadImageThen(this, ChatMessageUtils.resolveIconPath(url), ConditionalDispatcher(url, withSecondCard, counter, cards))
				}
			}
		}
	}

	/**
	 * With auto, switches the stack to automatic-only swiping and posts BackgroundTask(2, this,
	 * direction) to run 200 ms later. Otherwise it rewinds the last swiped card at once with an
	 * overshoot animation at the library's normal duration.
	 */
	private fun animateRewind(direction: SwipeDirection, auto: Boolean) {
		if (auto) {
			cardLayoutManager!!.setSwipeableMethod(SwipeableMethod.Automatic)
			Handler().postDelayed(BackgroundTask(2, this, direction), 200L)
		} else {
			val builder = RewindSetting.Builder()
			builder.setDirection(direction)
			builder.setDuration(com.yuyakaido.android.cardstackview.Duration.Normal.duration)
			builder.setInterpolator(OvershootInterpolator())
			val setting = builder.build()
			// The threshold is set to 1.0 around the rewind scroll and then set back to 0.3, the
			// value from onCreate. Manual swiping is switched back on afterwards, including after
			// an earlier auto call had switched it off.
			cardLayoutManager!!.setSwipeThreshold(1.0f)
			cardLayoutManager!!.setRewindAnimationSetting(setting)
			// topPosition has already moved past the last swiped card, so topPosition - 1 brings
			// that card back.
			cardStackView!!.smoothScrollToPosition(cardLayoutManager!!.topPosition - 1)
			cardLayoutManager!!.setSwipeThreshold(0.3f)
			cardLayoutManager!!.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
		}
	}

	/**
	 * Offers a rewarded ad through RewardAdDialog when the ad manager's rewarded-ad LiveData holds
	 * a value. Otherwise it opens BillingNewActivity with extra t = 1, the same screen onRewind
	 * opens outside a cooldown.
	 */
	private fun showRewindAdOrBilling() {
		if ((application as Tracking).getAdManager().getRewardedAd().value != null) {
			RewardAdDialog.showNotice(this, getString(R.string.get_likes_ads), MainActivityResultCallback(this, 0))
		} else {
			val intent = Intent(this, BillingNewActivity::class.java)
			intent.putExtra("t", 1)
			startActivity(intent)
		}
	}

	/**
	 * Leaves the loading overlay visible. If the loader still has a pending result, the method
	 * waits for it through MainResultListener with the loading hint shown. If not, it swaps the
	 * animation for the no-users hint and a refresh button wired to onRefreshClicked, and hides
	 * the card stack.
	 */
	private fun showNoUsersNearby() {
		val loadingView = findViewById<View>(R.id.loading_view)
		loadingView.visibility = View.VISIBLE
		val findCardView: View = findViewById<LottieAnimationView>(R.id.findcard_view)
		val loader = NearbyLoader.current()
		if (loader.hasPending()) {
			showLoadingHint(getString(R.string.hint_loading_people_nearby), true, false)
			loader.takePending(MainResultListener(this, loadingView))
		} else {
			val hint = findViewById<TextView>(R.id.loading_hint)
			val refreshButton = findViewById<Button>(R.id.refresh_btn)
			findCardView.visibility = View.GONE
			refreshButton.setOnClickListener(ButtonClickListener(this, loader, refreshButton, hint, loadingView))
			hint.setText(R.string.no_user_nearby)
			hint.visibility = View.VISIBLE
			refreshButton.visibility = View.VISIBLE
			cardStackView!!.visibility = View.GONE
		}
	}

	/**
	 * With show, loops the finder animation and shows the hint text over an invisible card stack;
	 * restart replays the animation from its start. Without show, the text is not used: frames 42
	 * to 59 play, and the listener below hides the overlay.
	 */
	private fun showLoadingHint(text: String, show: Boolean, restart: Boolean) {
		val hint = findViewById<TextView>(R.id.loading_hint)
		val animView = findViewById<LottieAnimationView>(R.id.findcard_view)
		animView.loop(true)
		if (show) {
			animView.visibility = View.VISIBLE
			if (restart) {
				animView.clearAnimation()
				animView.removeAllUpdateListeners()
				animView.playAnimation()
			}
			// Update listeners are removed before one is added, so repeated calls keep a single
			// ProgressAnimListener on the view.
			animView.removeAllUpdateListeners()
			animView.addAnimatorUpdateListener(ProgressAnimListener(animView))
			hint.visibility = View.VISIBLE
			hint.text = text
			findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
			cardStackView!!.visibility = View.INVISIBLE
		} else {
			animView.clearAnimation()
			animView.setMinAndMaxFrame(42, 59)
			animView.playAnimation()
			// Reveals the card stack once the closing part of the animation reaches its middle frame.
			animView.addAnimatorUpdateListener { animator ->
				if (animView.frame >= 52 && animView.isAnimating) {
					animator.cancel()
					cardStackView!!.visibility = View.VISIBLE
					animView.visibility = View.GONE
					hint.visibility = View.GONE
					findViewById<View>(R.id.loading_view).visibility = View.GONE
				}
			}
		}
	}

	/**
	 * When coarse location is already granted (0 is PackageManager.PERMISSION_GRANTED), the
	 * listener is called at once with a null dialog. Otherwise an explanation dialog shows, and
	 * its OK button reaches the listener through DispatchClickListener.
	 */
	private fun checkLocationPermission(listener: DialogInterface.OnDismissListener) {
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
			listener.onDismiss(null)
			return
		}
		val builder = AlertBuilder(this, 0)
		builder.showIcon()
		builder.showBanner()
		builder.setMessage(R.string.NSLocationWhenInUseUsageDescription)
		builder.useWarningStyle()
		builder.setTitleRes(R.string.notice)
		val dialog = builder.show()
		builder.setPositiveButton(R.string.ok, DispatchClickListener(0, listener, dialog))
	}

	/**
	 * Upward drags are let through only while ChatDataHelper.unreadCount is above 0, which opens
	 * the stack to every direction. With 0, only limitReached is raised, and the directions set
	 * before stay in force. Any other drag clears the flag and limits the stack to horizontal
	 * swipes.
	 */
	override fun onCardDragging(direction: SwipeDirection, ratio: Float) {
		if (direction == SwipeDirection.Top) {
			if (ChatDataHelper.unreadCount > 0) {
				cardLayoutManager!!.setDirections(SwipeDirection.FREEDOM)
				limitReached = false
			} else {
				limitReached = true
			}
		} else {
			limitReached = false
			cardLayoutManager!!.setDirections(SwipeDirection.HORIZONTAL)
		}
	}

	/**
	 * Starts the location check first. When unreadCount is 0 and the launch count stored under
	 * rxp/launch is at least 3, it waits for the first non-null rewarded-ad state, offers it once
	 * through RewardAdDialog, and then removes its own observer so the offer does not repeat.
	 */
	fun requestLocationAndAds() {
		checkLocationPermission(MainDismissListener2(this))
		if (ChatDataHelper.unreadCount == 0) {
			AppPrefs.DEFAULT_FLAG
			if (getSharedPreferences("rxp", MODE_PRIVATE).getInt("launch", 0) >= 3) {
				(application as Tracking).getAdManager().getRewardedAd().observe(this, object : Observer<Any?> {
					override fun onChanged(value: Any?) {
						if ((value as AdState?) != null) {
							DEFAULT_MODE
							val activity = this@MainActivity
							RewardAdDialog.showNotice(
								activity,
								activity.getString(R.string.get_free_super_likes_ads),
								MainActivityResultCallback(activity, 1)
							)
							(activity.application as Tracking).getAdManager().getRewardedAd().removeObserver(this)
						}
					}
				})
			}
		}
	}

	override fun onCardRewound() {}

	/**
	 * Swipes the top card left with a 400 ms overshoot animation, but only if that card still
	 * shows userId. A top position at or past the end of the list throws and is caught, so nothing
	 * happens on an empty or exhausted stack.
	 */
	fun swipeLeftIfTop(userId: String) {
		val direction = SwipeDirection.Left
		try {
			val adapter = cardAdapter
			val top = cardLayoutManager!!.topPosition
			if (adapter!!.cards[top].id == userId) {
				val builder = SwipeSetting.Builder()
				builder.setDirection(direction)
				builder.setDuration(400)
				builder.setInterpolator(OvershootInterpolator())
				val setting = builder.build()
				cardLayoutManager!!.setSwipeAnimationSetting(setting)
				cardStackView!!.swipe()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onResumeFragments() {
		super.onResumeFragments()
		AppPrefs.DEFAULT_FLAG
		// When the rxs preference account_deleted is set, this clears notifications, login data,
		// the registration id, the session token, the account, contacts and social sign-in. Each
		// step that may throw is caught on its own, and the activity then restarts in a cleared
		// task.
		if (getSharedPreferences("rxs", MODE_PRIVATE).getBoolean("account_deleted", false)) {
			NotificationHelper.cancelAll(this)
			AppPrefs.clearLoginData(this)
			AppConstants.reset()
			TokenStore.saveRegistrationId(this, "")
			ApiBase.sessionToken = null
			if (AccountManager.getInstance() != null) {
				AccountManager.getInstance()
				try {
					AccountManager.getInstance(this).logout()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
			ChatDataHelper.clearContacts(contentResolver)
			try {
				SocialLogin.signOut(this)
			} catch (e: Exception) {
				e.printStackTrace()
			}
			val intent = Intent(this, MainActivity::class.java)
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			startActivity(intent)
		} else {
			// On a normal resume, matchReceiver is registered here and unregistered in onPause.
			TrackingInstant.enabled = true
			val filter = IntentFilter("him.nlks")
			LocalBroadcasts.getInstance(this).registerReceiver(matchReceiver, filter)
			DialogRequestCodes.REQUEST_CODE
			com.google.android.gms.common.GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(this, 12451000)
			// An unranked account that has not finished the first-login flow is sent to
			// FirstTimeLoginActivity. Its answer comes back as request 995 in onActivityResult.
			if (firstLaunch && AppPrefs.isUnranked(this)) {
				val intent = Intent(this, FirstTimeLoginActivity::class.java)
				val link = deepLinkUri
				if (link != null) {
					intent.putExtra("app.him.dt", link)
				}
				startActivityForResult(intent, 995)
			}
		}
	}

	override fun onCardCanceled() {}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Request 995: result 1 clears firstLaunch and finishes the activity. Any other failure
		// just returns and leaves firstLaunch set, so the next resume starts the flow again.
		if (requestCode == 995) {
			if (resultCode != RESULT_OK) {
				if (resultCode != 0 && resultCode == 1) {
					firstLaunch = false
					finish()
				}
				return
			}
			AccountManager.executor
			// After a successful login, the location check runs only when TrackingInstant has a
			// session. A referer stored from the install referrer in onCreate is then handed to a
			// background task.
			if (TrackingInstant.hasSession()) {
				checkLocationPermission(LocationGrantedAfterLogin(this))
			}
			AppPrefs.DEFAULT_FLAG
			val referer = getSharedPreferences("rxs", MODE_PRIVATE).getString("referer", "")
			if (referer != null && referer.length > 0) {
				ChatDataHelper.executor.execute(androidx.core.content.res.h_2(2, this, referer))
			}
			firstLaunch = false
			if (data != null && data.hasExtra("app.him.dt")) {
				data.hasExtra("app.him.dt2")
			}
			return
		}
		// Request 201: if the loader's filter no longer matches AccountManager.intervalMode, the
		// rewind history and cards are dropped and the loader reloads with the new filter. A
		// matching filter changes nothing.
		if (requestCode == 201) {
			val loader = NearbyLoader.current()
			if (loader != null && loader.getFilter() != AccountManager.intervalMode) {
				rewindStack.clear()
				cardAdapter!!.clearCards()
				showLoadingHint(getString(R.string.checkout_people_nearby), true, false)
				val filter = AccountManager.intervalMode
				val callback = FirstTimeCallback(this, 2)
				loader.reload(filter, this, uiHandler, callback)
			}
			return
		}
		// Any other request code goes to permissionHelper first, and super only runs when the
		// helper did not consume it.
		val helper = permissionHelper
		if (helper != null && helper.onSettingsResult(requestCode)) {
			return
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AccountManager.getInstance(this)
		uiHandler = Handler()
		try {
			// On devices that UiUtils.isAggressiveBatteryOem flags, the app's first task is hidden
			// from recents. Any failure is printed and ignored.
			if (UiUtils.isAggressiveBatteryOem()) {
				val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
				if (activityManager != null) {
					val appTasks = activityManager.appTasks
					if (appTasks != null && appTasks.size > 0) {
						appTasks[0].setExcludeFromRecents(true)
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		setContentView(R.layout.activity_main)
		Dialogs.NotificationHintFragment.DEFAULT_VALUE
		AppPrefs.DEFAULT_FLAG
		// On API 33 and up, without notification permission, the hint dialog shows unless the
		// per-phone-number preference notify_perm is false.
		if (getSharedPreferences("rxs", MODE_PRIVATE).getBoolean("notify_perm" + AppPrefs.getPhoneNumber(this), true)
			&& Build.VERSION.SDK_INT >= 33
			&& ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0
		) {
			Dialogs.NotificationHintFragment().show(supportFragmentManager, "hint_notify_dlg")
		}
		// The install referrer is read until a read succeeds without an exception, which sets
		// hIRA/hasInvokeApi. A non-empty utm_source is stored as rxs/referer, which a successful
		// request 995 later passes on.
		if (!getSharedPreferences("hIRA", MODE_PRIVATE).getBoolean("hasInvokeApi", false)) {
			val referrerClient = InstallReferrerClient.newBuilder(this).build()
			try {
				referrerClient.startConnection(object : InstallReferrerStateListener {
					override fun onInstallReferrerSetupFinished(responseCode: Int) {
						val client = referrerClient
						// 0 is InstallReferrerResponse.OK. The connection is ended on every path,
						// through the finally block or the else branch.
						if (responseCode == 0) {
							try {
								val details: ReferrerDetails = client.installReferrer
								val referrer = details.installReferrer
								details.referrerClickTimestampSeconds
								details.installBeginTimestampSeconds
								details.googlePlayInstantParam
								val params: HashMap<String, String> = parseQuery(referrer)
								val source = params["utm_source"]
								params["utm_medium"]
								val context: Context = this@MainActivity
								if (source != null && source.length > 0) {
									AppPrefs.DEFAULT_FLAG
									context.getSharedPreferences("rxs", MODE_PRIVATE).edit()
										.putString("referer", source).apply()
								}
								AppPrefs.DEFAULT_FLAG
								context.getSharedPreferences("hIRA", MODE_PRIVATE).edit()
									.putBoolean("hasInvokeApi", true).apply()
							} catch (e: RemoteException) {
								e.printStackTrace()
							} catch (e: UnsupportedEncodingException) {
								e.printStackTrace()
							} finally {
								client.endConnection()
							}
						} else {
							client.endConnection()
						}
					}

					override fun onInstallReferrerServiceDisconnected() {}
				})
			} catch (e: SecurityException) {
				e.printStackTrace()
			}
		}
		val mainLayout = findViewById<RelativeLayout>(R.id.main_rl)
		// Both receivers registered here are unregistered in onDestroy.
		netReceiver = NetWorkReceiver()
		val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
		if (Build.VERSION.SDK_INT >= 26) registerReceiver(netReceiver, filter, Context.RECEIVER_EXPORTED)
		else registerReceiver(netReceiver, filter)
		accountDeleteReceiver = AccountDeleteReceiver(this)
		val deleteFilter = IntentFilter("app.him.emsg")
		if (Build.VERSION.SDK_INT >= 26) registerReceiver(accountDeleteReceiver, deleteFilter, Context.RECEIVER_NOT_EXPORTED)
		else registerReceiver(accountDeleteReceiver, deleteFilter)
		// The shared user-info cache is emptied on each creation, before any intent is handled.
		TrackingInstant.infoCache.clear()
		UiUtils.setStatusBarTransparent(this, false)
		if (intent.getBooleanExtra("isSharePic", false)) {
			startActivity(Intent(this, ShareFriendsActivity::class.java))
		}
		permissionHelper = PermissionHelper(this)
		// An intent with app.him.dt10 set to true finishes the activity before the card stack
		// exists; onDestroy still unregisters the two receivers above.
		if (intent != null && intent.getBooleanExtra("app.him.dt10", false)) {
			finish()
			return
		}
		Tracking.registerPushToken(this)
		// Runs after permissionHelper exists. It may start a chat or match screen before the stack
		// is configured.
		handleIntent(intent)
		cardStackView = findViewById(R.id.card_stack_view)
		cardLayoutManager = CardStackLayoutManager(this, this)
		// Three cards are visible at once, each lower one scaled by 0.95. The swipe threshold of
		// 0.3 is the value animateRewind restores after a manual rewind.
		cardLayoutManager!!.setStackFrom(com.yuyakaido.android.cardstackview.StackFrom.None)
		cardLayoutManager!!.setVisibleCount(3)
		cardLayoutManager!!.setTranslationInterval(8.0f)
		cardLayoutManager!!.setScaleInterval(0.95f)
		cardLayoutManager!!.setSwipeThreshold(0.3f)
		cardLayoutManager!!.setMaxDegree(20.0f)
		cardLayoutManager!!.setCanScrollHorizontal(true)
		cardLayoutManager!!.setCanScrollVertical(true)
		cardLayoutManager!!.setOverlayInterpolator(FadeInterpolator())
		cardStackView!!.layoutManager = cardLayoutManager
		cardStackView!!.addOnScrollListener(MainScrollListener(this))
		// A ranked account logs in at once with its stored nonce, credentials and registration
		// token, with the loading hint shown. Login failures thrown here are printed and leave the
		// hint in place.
		if (!AppPrefs.isUnranked(this)) {
			firstLaunch = false
			showLoadingHint(getString(R.string.hint_loading_people_nearby), true, false)
			AccountManager.getInstance()
			val callback = LaunchCountCallback(this)
			val nonce = getSharedPreferences("rxs", MODE_PRIVATE).getInt("rLaN", 0)
			val account = AppPrefs.getPrimaryText(this)
			val sessionKey = AppPrefs.getSecondaryText(this)
			val token = TokenStore.getRegistrationId(this)
			try {
				AccountManager.getInstance(this).loginWithCredentials(
					nonce, account, sessionKey, true, callback, token,
					null, null, 0, null, null, null, null, null, null, 0L
				)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		findViewById<View>(R.id.message).setOnClickListener(app.chat.MultiClickListener(this, 2))
		val messageHint = findViewById<ImageView>(R.id.message_hint)
		// The message badge follows UnreadCountViewModel, the combined row count of chats and
		// requests.
		ViewModelProvider(this).get(UnreadCountViewModel::class.java).unreadCount()
			.observe(this, UnreadObserver(this, messageHint))
		AppReviewPrompt(this, 88, null)
	}

	override fun onDestroy() {
		super.onDestroy()
		unregisterReceiver(netReceiver)
		unregisterReceiver(accountDeleteReceiver)
	}

	/**
	 * Intents delivered to the running instance go through the same handling. lastMatchId and
	 * lastMatchTime keep a notification handled in onCreate from opening again here.
	 */
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		intent.toString()
		handleIntent(intent)
	}

	override fun onPause() {
		super.onPause()
		// Undoes the registration made in onResumeFragments.
		LocalBroadcasts.getInstance(this).unregisterReceiver(matchReceiver)
		TrackingInstant.enabled = false
		val likes = pendingLikes
		// Sends a partial batch, because batches otherwise wait for the thresholds in
		// onCardSwiped. pendingLikes is set to null whether or not ApiBase.checkReady lets the
		// task start.
		if (likes != null && likes.size > 0) {
			val toSend = pendingLikes
			val callback = SendLikesCallback(0, this, false)
			if (ApiBase.checkReady(this, callback)) {
				AccountManager.executor.execute(SendLikesTask(this, toSend, callback, 1))
			}
			pendingLikes = null
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		val helper = permissionHelper
		if (helper != null && helper.onPermissionsResult(requestCode, permissions, grantResults)) {
			return
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	// Swipes are collected and sent in batches; a like on someone who already liked back is sent at once.
	override fun onCardSwiped(direction: SwipeDirection) {
		// When this swipe took the last card, the empty state shows; the swipe itself is still
		// recorded below.
		if (cardLayoutManager!!.topPosition == cardAdapter!!.cards.size) {
			showNoUsersNearby()
		}
		// Only the newest direction is kept: push adds at the head and removeLast trims everything
		// behind it.
		val stack = rewindStack
		stack.push(direction)
		while (stack.size > 1) {
			stack.removeLast()
		}
		val card: UserSummary
		val superLiked: Boolean
		try {
			if (pendingLikes == null) {
				pendingLikes = ArrayList(4)
			}
			// topPosition has already moved past the swiped card, so the card is at topPosition -
			// 1. Any failure here returns before the swipe is recorded.
			val index = cardLayoutManager!!.topPosition - 1
			card = cardAdapter!!.cards[index]
			superLiked = card.fromRecent
		} catch (e: Exception) {
			e.printStackTrace()
			return
		}
		val photos = card.photos
		val size: Int
		try {
			// A card with fromRecent set also starts BackgroundTask(1) with the card, whatever the
			// direction.
			if (superLiked) {
				AccountManager.executor.execute(BackgroundTask(1, this, card))
			}
			val userId = card.id
			val photoCount = photos.size
			// badgeCount is the index of the photo shown on the card. An index outside the photo
			// list sends an empty photo string.
			val photoIndex = card.badgeCount
			val photo = if (photoCount > photoIndex && photoIndex >= 0) photos[photoIndex] else ""
			// Up swipes are sent straight away with SuperLikeCallback and never enter
			// pendingLikes.
			if (direction == SwipeDirection.Top) {
				val callback = SuperLikeCallback(this, 2)
				if (ApiBase.checkReady(this, callback)) {
					AccountManager.executor.execute(androidx.work.impl.r_2(this, userId, callback, 2))
				}
			} else if (direction == SwipeDirection.Left) {
				pendingLikes!!.add(SwipeRecord(userId, LikeRequest.formatLikeValue(photo, false)))
			} else if (direction == SwipeDirection.Right) {
				// At the daily limit, the right swipe is undone by an automatic rewind of the
				// direction just pushed. Then the ad or billing offer and a toast show, and
				// nothing is recorded.
				if (ChatDataHelper.getElapsedTime() <= ChatDataHelper.lastTickTime && ChatDataHelper.batchSize <= 0 && !ChatDataHelper.isCooldownActive()) {
					animateRewind(stack.pop(), true)
					showRewindAdOrBilling()
					AppUtils.showShortToast(this, R.string.error_daily_limit_reached)
					return
				}
				swipeCount++
				pendingLikes!!.add(SwipeRecord(userId, LikeRequest.formatLikeValue(photo, true)))
			} else {
				direction == SwipeDirection.Bottom
			}
			size = pendingLikes!!.size
		} catch (e: Exception) {
			e.printStackTrace()
			return
		}
		val likedMe = card.liked
		try {
			// Flush rule: the batch is sent at once when it holds 3 or more, or on a right swipe
			// of someone who already liked. Otherwise it waits during a cooldown, and without one
			// it is sent only when swipeCount equals a nonzero batchSize. Example, batchSize 2:
			// two right swipes send on the second; one left then one right leaves swipeCount 1 and
			// waits.
			if (size < 3 && (!likedMe || direction != SwipeDirection.Right)) {
				if (ChatDataHelper.isCooldownActive()) {
					return
				}
				val count = swipeCount
				if (count != ChatDataHelper.batchSize || count == 0) {
					return
				}
			}
			val toSend = pendingLikes
			val callback = SendLikesCallback(0, this, likedMe)
			if (ApiBase.checkReady(this, callback)) {
				AccountManager.executor.execute(SendLikesTask(this, toSend, callback, 1))
			}
			pendingLikes = null
			swipeCount = 0
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	companion object {
		@JvmField
		val DEFAULT_MODE: Int = 0

		@JvmStatic
		fun isLimitReached(activity: MainActivity): Boolean {
			return activity.limitReached
		}

		@JvmStatic
		fun rewind(activity: MainActivity, direction: SwipeDirection) {
			activity.animateRewind(direction, false)
		}

		@JvmStatic
		fun startHandAnimation(view: View, dx: Float, dy: Float) {
			animateHand(view, dx, dy)
		}

		@JvmStatic
		fun startBlinkAnimation(view: View) {
			animateBlink(view)
		}

		@JvmStatic
		fun showSwipeTagsGuide(activity: Activity, show: Boolean) {
			val layout = activity.findViewById<RelativeLayout>(R.id.firstuseTags_guide_rl)
			val arrow: View = activity.findViewById<ImageView>(R.id.guide_arrowdown_tag)
			if (AppUtils.isRtl(activity)) {
				arrow.background = activity.resources.getDrawable(R.drawable.guide_arrowdown_rtl)
			} else {
				arrow.background = activity.resources.getDrawable(R.drawable.guide_arrowdown3x)
			}
			if (show) {
				layout.visibility = View.VISIBLE
				layout.setOnTouchListener(TouchBlockListener())
				val setTagsButton: View = activity.findViewById<Button>(R.id.tosettags_btn)
				val gotItText: View = activity.findViewById<TextView>(R.id.gotit_tv)
				setTagsButton.setOnClickListener(TutorialDoneClickListener(layout, activity))
				gotItText.setOnClickListener(TutorialSkipClickListener(layout, activity))
			} else {
				layout.visibility = View.GONE
			}
		}

		// Splits a URL query into decoded key/value pairs.
		@JvmStatic
		@Throws(UnsupportedEncodingException::class)
		fun parseQuery(query: String): LinkedHashMap<String, String> {
			val map = LinkedHashMap<String, String>()
			for (pair in query.split("&".toRegex()).dropLastWhile { it.isEmpty() }) {
				val indexOf = pair.indexOf("=")
				// A piece without '=' maps to an empty value. Example: a=1&b&c=x%20y gives a to 1,
				// b to empty and c to x y. A repeated key overwrites the earlier value but keeps
				// its first position in the LinkedHashMap, and an empty query gives an empty map.
				val key = if (indexOf >= 0) pair.substring(0, indexOf) else pair
				val value = if (indexOf >= 0) pair.substring(indexOf + 1) else ""
				map[URLDecoder.decode(key, "UTF-8")] =
					URLDecoder.decode(value, "UTF-8")
			}
			return map
		}

		@JvmStatic
		fun stopAnimation(view: View) {
			// Cancels the AnimatorSet that animateHand or animateBlink stored in the view tag; a
			// null tag does nothing. A tag of another type throws ClassCastException.
			val set = view.tag as AnimatorSet?
			set?.cancel()
		}

		/**
		 * Downloads url into Glide's file cache and reports 0 with null on success, or 159 with
		 * the error on failure. When the activity is already destroyed, no load starts and no
		 * result is reported.
		 */
		private fun loadImageThen(activity: Activity, url: String?, callback: ResultCallback) {
			if (activity.isDestroyed) {
				return
			}
			Glide.with(activity).asFile().load(url).listener(object : LoadListener<File> {
				override fun onLoadFailed(error: LoadException?, model: Any?, target: com.bumptech.glide.request.target.Target<File>?, isFirstResource: Boolean): Boolean {
					callback.onResult(159, error)
					error!!.printStackTrace()
					return false
				}

				override fun onResourceReady(resource: File?, model: Any?, target: com.bumptech.glide.request.target.Target<File>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
					callback.onResult(0, null)
					return false
				}
			}).submit()
		}

		/**
		 * Moves the view from its place to (dx, dy) over 1200 ms and repeats forever (-1 is
		 * ValueAnimator.INFINITE). The set is kept in the view tag so stopAnimation can cancel it.
		 */
		private fun animateHand(view: View, dx: Float, dy: Float) {
			val set = AnimatorSet()
			view.tag = set
			val animatorX: ValueAnimator = ObjectAnimator.ofFloat(view, "translationX", 0.0f, dx)
			val animatorY: ValueAnimator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, dy)
			animatorX.repeatCount = -1
			animatorY.repeatCount = -1
			set.duration = 1200L
			set.playTogether(animatorX, animatorY)
			set.setTarget(view)
			set.start()
		}

		/**
		 * Makes the view visible and loops its alpha from 0.1 to 1 through FadeInterpolator,
		 * repeating forever. Like animateHand, it stores the set in the view tag.
		 */
		private fun animateBlink(view: View) {
			val set = AnimatorSet()
			view.visibility = View.VISIBLE
			view.tag = set
			val animator: ValueAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1.0f)
			animator.repeatCount = -1
			set.interpolator = FadeInterpolator()
			set.duration = 1200L
			set.play(animator)
			set.setTarget(view)
			set.start()
		}

		@JvmStatic
		fun addCard(activity: MainActivity, card: UserSummary) {
			activity.cardAdapter!!.addCard(card, activity.cardLayoutManager)
		}

		/**
		 * Reached from the adapter's first bind of position 0 after onImagesReady has switched
		 * swiping off. With one card or none, manual swiping is switched back on directly;
		 * otherwise GotMatchRunnable runs on the card view after 200 ms.
		 */
		@JvmStatic
		fun onFirstCardBound(activity: MainActivity, adapter: CardStackAdapter, view: View) {
			if (adapter.itemCount <= 1) {
				activity.cardLayoutManager!!.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
			} else {
				view.postDelayed(GotMatchRunnable(activity, view, 1), 200L)
			}
		}

		@JvmStatic
		fun onRefreshClicked(activity: MainActivity, loader: NearbyLoader, button: Button, hint: TextView, loadingView: View) {
			if (!loader.hasPending()) {
				if (!AppUtils.isNetworkConnected(activity)) {
					AppUtils.showShortToast(activity, R.string.error_network_not_available)
					button.visibility = View.VISIBLE
				} else {
					hint.visibility = View.GONE
					button.visibility = View.GONE
					activity.showLoadingHint(activity.getString(R.string.hint_loading_people_nearby), true, true)
					loader.load(activity, MainResultListener(activity, loadingView), activity.uiHandler)
				}
			}
		}

		@JvmStatic
		fun onRetryLogin(activity: MainActivity, button: Button) {
			if (!AppUtils.isNetworkConnected(activity)) {
				AppUtils.showShortToast(activity, R.string.error_network_not_available)
				button.visibility = View.VISIBLE
			} else {
				button.visibility = View.GONE
				activity.showLoadingHint(activity.getString(R.string.hint_loading_people_nearby), true, true)
				AccountManager.getInstance()
				Tracking.FLAG_NONE
				val callback = LaunchCountCallback(activity)
				AppPrefs.DEFAULT_FLAG
				val nonce = activity.getSharedPreferences("rxs", MODE_PRIVATE).getInt("rLaN", 0)
				val account = AppPrefs.getPrimaryText(activity)
				val sessionKey = AppPrefs.getSecondaryText(activity)
				val token = TokenStore.getRegistrationId(activity)
				try {
					AccountManager.getInstance(activity).loginWithCredentials(
						nonce, account, sessionKey, true, callback, token,
						null, null, 0, null, null, null, null, null, null, 0L
					)
				} catch (e: Exception) {
					e.printStackTrace()
				}
				activity.findViewById<View>(R.id.card_stack_view).visibility = View.VISIBLE
			}
		}

		@JvmStatic
		fun loadNearbyAfterPermission(activity: MainActivity) {
			activity.showLoadingHint(activity.getString(R.string.hint_loading_people_nearby), true, false)
			LocationFetcher.requestLocation(activity, activity.permissionHelper, LocationResultListener(activity, 0))
		}

		@JvmStatic
		fun loadNearbyAfterDialog(activity: MainActivity) {
			activity.showLoadingHint(activity.getString(R.string.hint_loading_people_nearby), true, false)
			LocationFetcher.requestLocation(activity, activity.permissionHelper, LocationResultListener(activity, 0))
		}

		@JvmStatic
		fun onNearbyLoaded(activity: MainActivity, adapter: CardStackAdapter, list: List<UserSummary>?) {
			// A null or empty result skips the image preload and goes straight to the closing
			// animation and the empty state.
			if (list != null) {
				if (list.size != 0) {
					activity.prepareCards(adapter, list, false)
					return
				}
			}
			activity.showLoadingHint("", false, false)
			activity.showNoUsersNearby()
		}

		@JvmStatic
		fun onLocationReady(activity: MainActivity, location: MyLocation?) {
			// Shows the entry to the user's own profile. A location without a country code gets
			// the default locale's country.
			val selfInfo = activity.findViewById<View>(R.id.self_info)
			selfInfo.setOnClickListener(OpenProfileClickListener(activity))
			selfInfo.visibility = View.VISIBLE
			try {
				selfInfo.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up))
			} catch (e: Resources.NotFoundException) {
				e.printStackTrace()
			}
			if (location != null && TextUtils.isEmpty(location.countryCode)) {
				location.countryCode = Locale.getDefault().country
			}
			// The adapter, loader and unseen-match observer are built only on the first call,
			// while cardAdapter is null; later calls only redo the profile entry above.
			if (activity.cardAdapter == null) {
				val loader = NearbyLoader.create(location, AccountManager.intervalMode)
				val adapter = CardStackAdapter(activity, activity.cardLayoutManager, MainActivityCallback(activity))
				activity.cardAdapter = adapter
				adapter.setListener(MainActivityHolder(activity, loader, adapter))
				activity.showLoadingHint(activity.getString(R.string.checkout_people_nearby), true, false)
				loader.load(activity, IntroPurchaseCallback(5, activity, adapter), activity.uiHandler)
				// The card stack stays hidden until the first load result decides what to show.
				activity.cardStackView!!.visibility = View.GONE
				activity.cardStackView!!.adapter = adapter
				ViewModelProvider(activity).get(CardViewModel::class.java).getUnseenMatches()
					.observe(activity, UnseenMatchObserver(activity, 0))
			}
		}

		@JvmStatic
		fun onUnseenMatches(activity: MainActivity, cursor: Cursor?) {
			// Looks for the first unseen match whose user id (column 1, hino in the
			// UnseenMatchLoader projection) is not already among the cards. That match is added
			// from infoCache or fetched through ProfileApi, and the method returns after handling
			// it, so one match is added per call.
			if (cursor != null && !cursor.isClosed && cursor.count > 0) {
				val cards = activity.cardAdapter!!.cards
				cursor.moveToFirst()
				outer@ while (!cursor.isAfterLast) {
					val userId = cursor.getString(1)
					for (card in cards) {
						if (card.id == userId) {
							cursor.moveToNext()
							continue@outer
						}
					}
					val users = TrackingInstant.infoCache
					if (users.containsKey(userId)) {
						val adapter = activity.cardAdapter!!
						val manager = activity.cardLayoutManager
						adapter.addCard(UserSummary(users[userId]), manager)
						return
					}
					ProfileApi.fetchInBackground(activity, userId, ProfileCallback(1, activity, userId))
					return
				}
			}
		}

		@JvmStatic
		fun openGetLikes(activity: MainActivity) {
			activity.showRewindAdOrBilling()
		}

		@JvmStatic
		fun rewindCard(activity: MainActivity, direction: SwipeDirection) {
			activity.animateRewind(direction, false)
		}

		@JvmStatic
		fun onCardsLoaded(activity: MainActivity, list: List<UserSummary>?) {
			// setCards ignores a null list, so a null result only runs the closing animation and
			// the empty state.
			activity.showLoadingHint("", false, false)
			if (list != null && list.size != 0) {
				activity.cardStackView!!.visibility = View.VISIBLE
			} else {
				activity.showNoUsersNearby()
			}
			activity.cardAdapter!!.setCards(list)
		}

		@JvmStatic
		fun showSwipeGuide(activity: MainActivity, view: View) {
			val leftOverlay = view.findViewById<View>(R.id.left_overlay_guide)
			val rightOverlay = view.findViewById<View>(R.id.right_overlay_guide)
			val topOverlay = view.findViewById<View>(R.id.top_overlay_guide)
			val guideLayout = activity.findViewById<RelativeLayout>(R.id.firstuse_guide_rl)
			guideLayout.setOnTouchListener(TouchConsumer(1))
			val handLeft = activity.findViewById<ImageView>(R.id.hand_iv_left)
			val handRight = activity.findViewById<ImageView>(R.id.hand_iv_right)
			val handUp = activity.findViewById<ImageView>(R.id.hand_iv_up)
			val swipeTitle = activity.findViewById<TextView>(R.id.swipe_title_tv)
			val swipeText = activity.findViewById<TextView>(R.id.swipe_tv)
			val gotItButton = activity.findViewById<Button>(R.id.gotit_btn)
			gotItButton.setOnClickListener(
				IntroductionClickListener(
					activity, swipeTitle, swipeText, view, leftOverlay, rightOverlay, handLeft, handRight,
					guideLayout, gotItButton, topOverlay, handUp
				)
			)
			activity.findViewById<RelativeLayout>(R.id.firstuse_guide_rl).visibility = View.VISIBLE
			// The hand moves 100 dp across and 33 dp down, converted to pixels. The same offsets
			// drive the guide hand and the card view itself.
			val dx = AppUtils.dpToPx(activity, 100).toFloat()
			val dy = AppUtils.dpToPx(activity, 33).toFloat()
			animateHand(activity.findViewById<ImageView>(R.id.hand_iv_left), dx, dy)
			animateHand(view, dx, dy)
			animateBlink(view.findViewById(R.id.right_overlay_guide))
		}

		@JvmStatic
		fun onNearbyResult(activity: MainActivity, view: View, result: Any?) {
			// The do-while looks for the first result that is not already in cards, compared by
			// equals. An empty list, or one whose items are all shown already, leads to the empty
			// state. Otherwise an empty adapter goes through prepareCards with the stack shown,
			// and a filled one receives the list directly.
			if (result is List<*>) {
				val cards = activity.cardAdapter!!.cards
				@Suppress("UNCHECKED_CAST")
				val list = result as List<UserSummary>
				val iterator = list.iterator()
				do {
					if (!iterator.hasNext()) {
						activity.showNoUsersNearby()
						return
					}
				} while (cards.contains(iterator.next()))
				view.visibility = View.GONE
				if (activity.cardAdapter!!.cards.size == 0) {
					activity.prepareCards(activity.cardAdapter!!, list, true)
					return
				}
				activity.cardStackView!!.visibility = View.VISIBLE
				activity.cardAdapter!!.setCards(list)
				return
			}
			activity.showNoUsersNearby()
		}

		@JvmStatic
		fun onImagesReady(
			activity: MainActivity,
			code: Int,
			showStack: Boolean,
			adapter: CardStackAdapter,
			list: List<UserSummary>?,
			withSecondCard: Boolean
		) {
			try {
				// Code 0 means every preload finished: the cards are set, and with withSecondCard
				// swiping is switched off until the adapter's first bind of position 0 runs the
				// stored MultiActionListener. Any other code shows the empty state.
				if (code == 0) {
					activity.showLoadingHint("", false, false)
					if (showStack) {
						activity.cardStackView!!.visibility = View.VISIBLE
					}
					adapter.setCards(list)
					if (withSecondCard) {
						activity.cardLayoutManager!!.setSwipeableMethod(SwipeableMethod.None)
						adapter.setPendingAction(MultiActionListener(1, activity, adapter))
					}
				} else {
					activity.showNoUsersNearby()
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		@JvmStatic
		fun onMoreNearbyResult(activity: MainActivity, view: View, list: List<UserSummary>?) {
			if (list != null) {
				val cards = activity.cardAdapter!!.cards
				val iterator = list.iterator()
				do {
					if (!iterator.hasNext()) {
						activity.showNoUsersNearby()
						return
					}
				} while (cards.contains(iterator.next()))
				view.visibility = View.GONE
				if (activity.cardAdapter!!.cards.size == 0) {
					activity.prepareCards(activity.cardAdapter!!, list, true)
					return
				}
				activity.cardStackView!!.visibility = View.VISIBLE
				activity.cardAdapter!!.setCards(list)
				return
			}
			activity.showNoUsersNearby()
		}

		@JvmStatic
		fun getHandler(activity: MainActivity): Handler? {
			return activity.uiHandler
		}

		@JvmStatic
		fun getPendingLikes(activity: MainActivity): List<SwipeRecord<String, String>>? {
			return activity.pendingLikes
		}

		@JvmStatic
		fun getRewindStack(activity: MainActivity): LinkedList<SwipeDirection> {
			return activity.rewindStack
		}

		@JvmStatic
		fun getLayoutManager(activity: MainActivity): CardStackLayoutManager? {
			return activity.cardLayoutManager
		}
	}

	/**
	 * Publishes the total row count of the chat cursor and the request cursor. An update from
	 * either source adds its new cursor's count to the other source's current count, and a null or
	 * closed cursor counts as 0.
	 */
	class UnreadCountViewModel(application: Application) : AndroidViewModel(application) {
		private val chats: MessageActivity.ContactListLoader = MessageActivity.ContactListLoader(application)
		private val requests: MessageActivity.PendingVoiceLoader = MessageActivity.PendingVoiceLoader(application)
		private val unread: MediatorLiveData<Int> = MediatorLiveData()

		init {
			val model = this
			unread.addSource(chats) { cursor ->
				val count = countOf(cursor) + countOf(model.requests.value)
				model.unread.value = count
			}
			unread.addSource(requests, CursorOrIdObserver(this, 0))
		}

		/**
		 * Detaches both sources first, then closes whichever of their current cursors are still
		 * open.
		 */
		override fun onCleared() {
			val data = unread
			val chatsData = chats
			data.removeSource(chatsData)
			val requestsData = requests
			data.removeSource(requestsData)
			val cursor = chatsData.value
			if (cursor != null && !cursor.isClosed) {
				cursor.close()
			}
			val requestsCursor = requestsData.value
			if (requestsCursor != null && !requestsCursor.isClosed) {
				requestsCursor.close()
			}
		}

		fun unreadCount(): LiveData<Int> {
			return unread
		}

		companion object {
			@JvmStatic
			fun updateFromRequests(model: UnreadCountViewModel, cursor: Cursor?) {
				val count = countOf(cursor) + countOf(model.chats.value)
				model.unread.value = count
			}

			private fun countOf(cursor: Cursor?): Int {
				if (cursor != null && !cursor.isClosed) {
					return cursor.count
				}
				return 0
			}
		}
	}

	/**
	 * Binds UserSummary cards for the card stack. MainActivity changes the cards list through
	 * addCard, setCards and clearCards, which all go through CardListUpdater.
	 */
	class CardStackAdapter(
		activity: Activity,
		layoutManager: CardStackLayoutManager?,
		callbacks: CardCallbacks
	) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		private var endListener: OnEndReachedListener? = null

		@JvmField
		val cards = ArrayList<UserSummary>(100)
		private var firstBindAction: OnFirstBindListener? = null
		private val activity: Activity
		private val inflater: LayoutInflater
		private val callbacks: CardCallbacks
		private val updater: CardListUpdater
		private val layoutManager: CardStackLayoutManager?

		init {
			this.activity = activity
			inflater = LayoutInflater.from(activity)
			AppUtils.getScreenWidth(activity)
			this.callbacks = callbacks
			// Item ids are the positions themselves, as getItemId shows.
			setHasStableIds(true)
			updater = CardListUpdater(this)
			this.layoutManager = layoutManager
		}

		fun addCard(card: UserSummary, manager: CardStackLayoutManager?) {
			updater.addCard(card, manager)
		}

		fun clearCards() {
			updater.clear()
		}

		fun setListener(listener: OnEndReachedListener?) {
			endListener = listener
		}

		fun setPendingAction(action: MultiActionListener) {
			firstBindAction = action
		}

		/**
		 * Cross-fades the holder's two image views: one fades out and clears, the other fades in
		 * with the large version of the photo. While isShowingFirstPhoto is true, photoView2 fades
		 * out and photoView1 fades in, and the flag turns false. badgeCount keeps the shown index,
		 * so a rebind shows the same photo. Returns false, changing nothing, when photoPos is
		 * already shown.
		 */
		fun changeCardPhoto(holder: CardViewHolder, cardPos: Int, photoPos: Int): Boolean {
			val card = cards[cardPos]
			if (photoPos == card.badgeCount) {
				return false
			}
			val showingFirst = holder.isShowingFirstPhoto
			var hideView = holder.photoView1
			var showView = holder.photoView2
			if (showingFirst) {
				holder.isShowingFirstPhoto = false
				val tmp = showView
				showView = hideView
				hideView = tmp
			} else {
				holder.isShowingFirstPhoto = true
			}
			fadeImage(hideView, false, null)
			fadeImage(showView, true, ChatMessageUtils.toLargeName(card.photos[photoPos]))
			card.badgeCount = photoPos
			return true
		}

		fun setCards(list: List<UserSummary>?) {
			updater.setCards(list)
		}

		override fun getItemCount(): Int {
			return cards.size
		}

		override fun getItemId(position: Int): Long {
			return position.toLong()
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val cardHolder = holder as CardViewHolder
			itemCount
			val list = cards
			val card = list[position]
			val name = card.name
			val nameExtra = card.updateTime
			UiUtils.setVerifiedText(cardHolder.nameText, name, nameExtra)
			AppUtils.setDistanceText(AccountManager.lastLocation, card.location, cardHolder.distanceText, card.visitorTag)
			val context = activity
			val padding = AppUtils.dpToPx(context, 4)
			val ageView = cardHolder.ageText
			ageView.compoundDrawablePadding = padding
			val birthday = card.birthday
			ageView.text = "" + AppUtils.getAgeYears(birthday)
			AppUtils.setZodiacView(context, birthday, cardHolder.astroText)
			val tags = ChatManager.parseHobbies(card.hobbies)
			val size = tags.size()
			val manager = layoutManager
			// The tags guide is only decided for the card at the top of the stack, and never on a
			// first use. It shows while the iFT/isFirstTags preference is true and the card has
			// tags, and is hidden otherwise.
			if (size == 0) {
				CardViewHolder.getTagButton(cardHolder).visibility = View.INVISIBLE
				cardHolder.setTags(null)
				if (!AppPrefs.isFirstUse(context) && manager!!.topPosition == position) {
					showSwipeTagsGuide(context, false)
				}
			} else {
				CardViewHolder.getTagButton(cardHolder).visibility = View.VISIBLE
				cardHolder.setTags(tags)
				if (!AppPrefs.isFirstUse(context) && manager!!.topPosition == position) {
					if (context.getSharedPreferences("iFT", MODE_PRIVATE).getBoolean("isFirstTags", true)) {
						showSwipeTagsGuide(context, true)
					} else {
						showSwipeTagsGuide(context, false)
					}
				}
			}
			CardViewHolder.getTagList(cardHolder).visibility = View.GONE
			val photoAdapter = cardHolder.photoAdapter
			val photoIndex = card.badgeCount
			val photos = card.photos
			photoAdapter.setPhotos(photoIndex, photos)
			val superLiked = card.fromRecent
			cardHolder.showSuperLike(card.gender, superLiked)
			// The photo at badgeCount goes into the view that isShowingFirstPhoto puts in front; a
			// true flag shows photoView2, matching changeCardPhoto. Every photo of the card is
			// also fetched as a file ahead of use.
			if (photos.size > 0) {
				val showingFirst = cardHolder.isShowingFirstPhoto
				var showView = cardHolder.photoView1
				var hideView = cardHolder.photoView2
				if (showingFirst) {
					val tmp = hideView
					hideView = showView
					showView = tmp
				}
				val url = ChatMessageUtils.toLargeName(photos[card.badgeCount])
				val loadingDrawable = LottieDrawable()
				LottieCompositionFactory.fromRawRes(context, R.raw.loading).addListener(LottieAnimationListener(loadingDrawable) as com.airbnb.lottie.LottieListener<com.airbnb.lottie.LottieComposition>)
				cardHolder.loadingView.setImageDrawable(loadingDrawable)
				Glide.with(showView).load(url).transition(DrawableFade.withCrossFade()).into(showView)
				showView.visibility = View.VISIBLE
				hideView.visibility = View.INVISIBLE
				for (i in 0 until photos.size) {
					val photoUrl = ChatMessageUtils.toLargeName(photos[i])
					Glide.with(context).asFile().load(photoUrl).submit()
				}
			}
			// Binding the last card asks the loader held by the MainActivityHolder listener for
			// more cards, with a DispatchingCallback and the activity's handler.
			if (position + 1 >= list.size) {
				val listener = endListener
				if (listener != null) {
					val loadMore = listener as MainActivityHolder
					val callback = DispatchingCallback(loadMore.holder, 0)
					val owner = loadMore.activity
					val handler = MainActivity.getHandler(owner)
					loadMore.dialog.load(owner, callback, handler)
				}
			}
			// The stored first-bind action runs once, on the first bind of position 0, and is then
			// cleared. Action type 1 goes to MainActivity.onFirstCardBound, and any other type to
			// MainActivityInstant.
			if (position == 0) {
				val action = firstBindAction
				if (action != null) {
					val guideAction = action as MultiActionListener
					val itemView = cardHolder.itemView
					val type = guideAction.action
					val extra = guideAction.extra
					val target = guideAction.target
					when (type) {
						1 -> MainActivity.onFirstCardBound(target as MainActivity, extra as CardStackAdapter, itemView)
						else -> MainActivityInstant.onFirstCardBound(
							target as MainActivityInstant,
							extra as MainActivityInstant.CardAdapter,
							itemView
						)
					}
					firstBindAction = null
				}
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			// Each holder gets its own PhotoAdapter, whose clicks reach changeCardPhoto through
			// MainActivityPairHolder. The rewind and report buttons get click dispatchers bound to
			// this adapter and the holder.
			val itemView = inflater.inflate(R.layout.item_main_card, parent, false)
			val holder = CardViewHolder(itemView)
			val listener = MainActivityPairHolder(this, holder)
			val context = activity
			val photoAdapter = PhotoAdapter(context, listener)
			holder.photoAdapter = photoAdapter
			holder.photoList.adapter = photoAdapter
			holder.setupTags(context)
			val rewindClick = DispatchClickListener(1, this, holder)
			holder.rewindButton.setOnClickListener(rewindClick)
			itemView.findViewById<View>(R.id.bt_report).setOnClickListener(ClickDispatcher(3, this, holder))
			itemView.setOnClickListener(NoOpClickListener())
			return holder
		}

		interface OnFirstBindListener

		interface CardCallbacks

		interface OnEndReachedListener

		companion object {
			@JvmStatic
			fun onReport(adapter: CardStackAdapter, holder: CardViewHolder) {
				// Reads the card at the holder's current adapter position and opens
				// ReportAbuseDialog for it, with a MultiCallbackListener built on the
				// MainActivityCallback.
				val position = holder.adapterPosition
				val card = adapter.cards[position]
				val actions = adapter.callbacks as MainActivityCallback
				val userId = card.id
				val doneListener = MultiCallbackListener(actions, 0)
				val activity = actions.activity
				val name = card.name
				ReportAbuseDialog(activity, userId, name, doneListener).show()
			}

			// Only the last swipe can be rewound; a like or pass still waiting to be sent is dropped with it.
			@JvmStatic
			fun onRewind(adapter: CardStackAdapter, holder: CardViewHolder) {
				holder.adapterPosition
				val activity = (adapter.callbacks as MainActivityCallback).activity
				// A rewind needs a recorded swipe and a top position above 0; otherwise a
				// cannot-rewind toast shows.
				if (MainActivity.getRewindStack(activity).size != 0 && MainActivity.getLayoutManager(activity)!!.topPosition != 0) {
					// Outside a cooldown, the billing screen opens instead. During one, the rewind
					// only runs while the stack's status is Idle.
					if (!ChatDataHelper.isCooldownActive()) {
						val intent = Intent(activity, BillingNewActivity::class.java)
						intent.putExtra("t", 1)
						activity.startActivity(intent)
					} else if (MainActivity.getLayoutManager(activity)!!.cardStackState.status == SwipeState.Status.Idle) {
						val direction = MainActivity.getRewindStack(activity).pop()
						// Only left and right swipes add to pendingLikes, so only they remove its
						// last entry. An up swipe was sent at once and has nothing queued to
						// remove.
						if ((direction == SwipeDirection.Left || direction == SwipeDirection.Right)
							&& MainActivity.getPendingLikes(activity) != null
							&& !(MainActivity.getPendingLikes(activity) as ArrayList<*>).isEmpty()
						) {
							val list = MainActivity.getPendingLikes(activity)
							val last = (MainActivity.getPendingLikes(activity) as ArrayList<*>).size - 1
							(list as ArrayList<*>).removeAt(last)
						}
						MainActivity.rewind(activity, direction)
					}
				} else {
					ToastCompat.LENGTH_SHORT
					ToastCompat.makeText(activity, activity.resources.getText(R.string.cannot_rewind), 0).show()
				}
			}

			@JvmStatic
			fun getActivity(adapter: CardStackAdapter): Activity {
				return adapter.activity
			}

			/**
			 * Both fades last 500 ms with fillAfter, so the final alpha stays. A fade-out makes
			 * the view invisible and clears its drawable when it ends.
			 */
			private fun fadeImage(image: ImageView, show: Boolean, url: String?) {
				if (show) {
					image.visibility = View.VISIBLE
					val animation: Animation = AlphaAnimation(0.0f, 1.0f)
					animation.duration = 500L
					animation.fillAfter = true
					Glide.with(image).load(url).into(image)
					image.startAnimation(animation)
				} else {
					val animation: Animation = AlphaAnimation(1.0f, 0.0f)
					animation.duration = 500L
					animation.fillAfter = true
					animation.setAnimationListener(object : Animation.AnimationListener {
						override fun onAnimationEnd(animation: Animation) {
							image.visibility = View.INVISIBLE
							image.setImageDrawable(null)
						}

						override fun onAnimationRepeat(animation: Animation) {}

						override fun onAnimationStart(animation: Animation) {}
					})
					image.startAnimation(animation)
				}
			}
		}
	}

	// Rises five times as fast as linear up to 0.6, then holds at 1.
	private class FadeInterpolator : Interpolator {
		override fun getInterpolation(input: Float): Float {
			// Example: 0.1 gives 0.5 and 0.3 gives 1.5. An input of 0, or anything from 0.6 up,
			// gives 1.
			if (input > 0.0f && input < 0.6) {
				return input * 5.0f
			}
			return 1.0f
		}
	}

	/**
	 * Provides the UnseenMatchLoader cursor that onLocationReady observes with
	 * UnseenMatchObserver.
	 */
	class CardViewModel(application: Application) : CursorViewModel<CursorLiveData>(application) {
		override fun createLoader(application: Application): CursorLiveData {
			return UnseenMatchLoader(getApplication())
		}

		fun getUnseenMatches(): CursorLiveData {
			return loader
		}
	}

	// Reports once after all expected results arrived, or once on the first failure.
	internal class ResultCounter(remaining: Int, callback: CardsReadyCallback) {
		private var done = false
		private var remaining: Int = remaining
		private val callback: ResultCallback = callback

		fun fail(result: Any?) {
			// Once done is set, both methods ignore every later call, so results arriving after a
			// failure or after completion do nothing.
			if (done) {
				return
			}
			done = true
			callback.onResult(195, result)
		}

		fun countDown(result: Any?) {
			if (done) {
				return
			}
			// Example: with remaining 3, the third countDown fires code 0; a fail before then ends
			// it with 195.
			if (--remaining <= 0) {
				done = true
				callback.onResult(0, result)
			}
		}
	}

	/**
	 * Runs card list changes one at a time: busy is set while a diff runs, later calls wait in
	 * pendingRunnables, and each completion on the handler starts the next. Diffs are computed on
	 * AccountManager.executor, and the results are applied through handler.
	 */
	internal class CardListUpdater(adapter: CardStackAdapter) {
		private var busy = false
		private val pendingRunnables = LinkedList<Runnable>()
		private val adapter: CardStackAdapter = adapter
		/**
		 * Bound to the looper of the thread that builds the updater, which is the adapter's
		 * constructor.
		 */
		private val handler: Handler = Handler()

		fun setCards(list: List<UserSummary>?) {
			if (list == null) {
				return
			}
			// A null list is ignored. A call made while a diff runs is queued and replayed once
			// that diff has been applied.
			if (busy) {
				pendingRunnables.add(MainActivityTaskRunnable(0, this, list))
			} else {
				busy = true
				val cards = adapter.cards
				AccountManager.executor.execute(MainSyncRunnable(this, cards, list))
			}
		}

		fun addCard(card: UserSummary, manager: CardStackLayoutManager?) {
			if (busy) {
				pendingRunnables.add(Runnable { addCard(card, manager) })
			} else {
				busy = true
				val cards = adapter.cards
				AccountManager.executor.execute(MainCardStackRunnable(this, cards, card, manager))
			}
		}

		fun clear() {
			// While busy, every queued change is dropped and replaced by one ShareCallback.
			// Otherwise the removal is sent to the adapter and the list is emptied at once.
			if (busy) {
				val pending = pendingRunnables
				pending.clear()
				pending.add(ShareCallback(this, 1))
			} else {
				val empty = ArrayList<UserSummary>(0)
				val target = adapter
				// DiffCallback takes the new list first, so the empty list is the new one and the
				// current cards the old one.
				DiffUtil.calculateDiff(DiffCallback(empty, target.cards)).dispatchUpdatesTo(target)
				val cards = target.cards
				cards.clear()
				cards.addAll(empty)
			}
		}

		companion object {
			@JvmStatic
			fun applyDiff(updater: CardListUpdater, diff: DiffUtil.DiffResult, list: List<UserSummary>) {
				// Notifies the adapter, then replaces the contents so cards matches the list the
				// diff was built for. It then clears busy and starts at most one queued change,
				// which may set busy again.
				val target = updater.adapter
				diff.dispatchUpdatesTo(target)
				val cards = target.cards
				cards.clear()
				cards.addAll(list)
				updater.busy = false
				val pending = updater.pendingRunnables
				if (!pending.isEmpty()) {
					pending.pop().run()
				}
			}

			@JvmStatic
			fun insertCard(updater: CardListUpdater, list: List<UserSummary>, card: UserSummary, manager: CardStackLayoutManager?) {
				val newList = ArrayList<UserSummary>(list.size + 1)
				// A card already in the list causes no diff; the main thread only clears busy and
				// runs the next queued call.
				if (!list.contains(card)) {
					newList.addAll(list)
					// The new card goes two places below the top card, or at the end of a shorter
					// list. Example: top 4 in a list of 10 puts it at index 6; top 9 in a list of
					// 10 puts it at 10.
					newList.add(Math.min(list.size, manager!!.topPosition + 2), card)
					val diff = DiffUtil.calculateDiff(DiffCallback(newList, list))
					updater.handler.post(TaskRunnable(updater, diff, newList, 1))
				} else {
					updater.handler.post {
						updater.busy = false
						val pending = updater.pendingRunnables
						if (!pending.isEmpty()) {
							pending.pop().run()
						}
					}
				}
			}

			@JvmStatic
			fun mergeCards(updater: CardListUpdater, list: List<UserSummary>, added: List<UserSummary>) {
				// Keeps the current order and appends each added card not already present by
				// equals, so duplicates inside added are dropped too. Example: [a, b] merged with
				// [b, c, c] gives [a, b, c].
				val size = list.size
				val capacity = added.size + size
				val merged = ArrayList<UserSummary>(capacity)
				merged.addAll(list)
				for (card in added) {
					if (!merged.contains(card)) {
						merged.add(card)
					}
				}
				val diff = DiffUtil.calculateDiff(DiffCallback(merged, list))
				updater.handler.post(TaskRunnable(updater, diff, merged, 1))
			}
		}

		/**
		 * Both checks compare ids only, so a card whose other fields changed is not rebound by a
		 * diff. A null list counts as size 0.
		 */
		private class DiffCallback(newCards: ArrayList<UserSummary>, oldCards: List<UserSummary>?) : DiffUtil.Callback() {
			private val newCards: List<UserSummary>? = newCards
			private val oldCards: List<UserSummary>? = oldCards

			override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
				return newCards!![newItemPosition].id.equals(oldCards!![oldItemPosition].id)
			}

			override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
				return newCards!![newItemPosition].id.equals(oldCards!![oldItemPosition].id)
			}

			override fun getNewListSize(): Int {
				val list = newCards
				return list?.size ?: 0
			}

			override fun getOldListSize(): Int {
				val list = oldCards
				return list?.size ?: 0
			}
		}
	}

	/**
	 * Queries MatchContract rows whose dur column is -2. hino sits at column 1, and
	 * onUnseenMatches reads it as the user id.
	 */
	class UnseenMatchLoader(application: Application) : CursorLiveData(application) {
		override fun getProjection(): Array<String> {
			return arrayOf("_id", "hino", "dur")
		}

		override fun getSelection(): String {
			return "dur=-2"
		}

		override fun getUri(): Uri {
			return MatchContract.CONTENT_URI.buildUpon().build()
		}
	}

	/**
	 * Holds two stacked photo views for cross-fading and a tag list that is laid out lazily.
	 * setTags stores the tags and marks the layout as pending; the first showTags lays the list
	 * out, and each later call flips its visibility.
	 */
	class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		lateinit var photoAdapter: PhotoAdapter
		private var tagAdapter: OthersProfileActivity.TagAdapter? = null
		private var tagsMap: SparseArray<Array<String>>? = null

		/**
		 * Selects which of photoView1 and photoView2 is in front; changeCardPhoto and
		 * onBindViewHolder both read and flip it.
		 */
		@JvmField
		var isShowingFirstPhoto = true
		private var tagsPending = true

		@JvmField
		val nameText: TextView

		@JvmField
		val distanceText: TextView

		@JvmField
		var ageText: TextView

		@JvmField
		val astroText: TextView

		@JvmField
		val photoView1: ImageView

		@JvmField
		val photoView2: ImageView

		@JvmField
		val loadingView: ImageView

		@JvmField
		val photoList: RecyclerView

		@JvmField
		val rewindButton: View
		private val superLikeHighlight: View
		private val superLikeStar: ImageView
		private val superLikeText: TextView
		private val tagButton: View
		private val tagList: RecyclerView

		init {
			nameText = view.findViewById(R.id.tv_name)
			distanceText = view.findViewById(R.id.tv_distance)
			ageText = view.findViewById(R.id.tv_age)
			astroText = view.findViewById(R.id.tv_astro)
			photoView1 = view.findViewById(android.R.id.icon1)
			photoView2 = view.findViewById(android.R.id.icon2)
			loadingView = view.findViewById(R.id.loading_iv)
			photoList = view.findViewById(R.id.photo_list)
			view.context
			photoList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
			rewindButton = view.findViewById(R.id.rewind_button)
			superLikeHighlight = view.findViewById(R.id.superlike_highlight)
			superLikeStar = view.findViewById(R.id.iv_superlike_star)
			superLikeText = view.findViewById(R.id.tv_superlike)
			if (AppUtils.isRtl(superLikeText.context)) {
				superLikeText.background =
					superLikeText.context.resources.getDrawable(R.drawable.img_superlike_banner_rtl)
				superLikeStar.setImageDrawable(
					superLikeStar.context.resources.getDrawable(R.drawable.img_superlike_star_rtl)
				)
			}
			tagButton = view.findViewById(R.id.iv_tag)
			tagList = view.findViewById(R.id.tag_list)
			val topGuide = view.findViewById<LinearLayout>(R.id.top_overlay_guide)
			val leftGuide = view.findViewById<LinearLayout>(R.id.left_overlay_guide)
			val rightGuide = view.findViewById<LinearLayout>(R.id.right_overlay_guide)
		}

		// Lays the tag list out between the photo and the bottom info the first time, then only toggles it.
		private fun showTags(activity: Activity) {
			val pending = tagsPending
			val list = tagList
			if (pending) {
				// The list starts 60 dp down. Its height runs from the higher top of the two photo
				// views down to the higher of bottom_info and the tag button, less that offset.
				val top = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60.0f, activity.resources.displayMetrics
				).toInt()
				OthersProfileActivity.setupTagList(
					activity, list, top,
					Math.min(itemView.findViewById<View>(R.id.bottom_info).top, tagButton.top) - top
							- Math.max(photoView1.top, photoView2.top),
					tagsMap
				)
				tagsPending = false
			} else {
				list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
			}
		}

		fun setupTags(activity: Activity) {
			tagAdapter = OthersProfileActivity.TagAdapter(activity)
			val manager = LinearLayoutManager(activity)
			val list = tagList
			list.layoutManager = manager
			list.adapter = tagAdapter
			val click = MultiClickListener(1, this, activity)
			tagButton.setOnClickListener(click)
		}

		fun showSuperLike(gender: Int, superLiked: Boolean) {
			val star = superLikeStar
			val highlight = superLikeHighlight
			val text = superLikeText
			if (superLiked) {
				highlight.visibility = View.VISIBLE
				star.visibility = View.VISIBLE
				text.visibility = View.VISIBLE
				// Gender 1 gets the female text; 0 and any other value get the male text.
				if (gender == 0) {
					text.setText(R.string.got_super_like_male)
				} else if (gender == 1) {
					text.setText(R.string.got_super_like_female)
				} else {
					text.setText(R.string.got_super_like_male)
				}
			} else {
				highlight.visibility = View.GONE
				star.visibility = View.GONE
				text.visibility = View.GONE
			}
		}

		fun setTags(tags: SparseArray<Array<String>>?) {
			tagsMap = tags
			tagsPending = true
		}

		fun showTagsIfNeeded(activity: Activity) {
			// Lays the list out only while a layout is pending and the tags are not empty; any
			// error during layout is printed.
			if (tagsPending) {
				val tags = tagsMap
				if (tags != null && tags.size() > 0) {
					try {
						showTags(activity)
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			}
		}

		companion object {
			@JvmStatic
			fun toggleTags(holder: CardViewHolder, activity: Activity) {
				holder.showTags(activity)
			}

			@JvmStatic
			fun getTagButton(holder: CardViewHolder): View {
				return holder.tagButton
			}

			@JvmStatic
			fun getTagList(holder: CardViewHolder): RecyclerView {
				return holder.tagList
			}
		}
	}

	/**
	 * Thumbnail strip for one card's photos. The selected index gets the selected border color,
	 * and clicks go through onPhotoClick.
	 */
	class PhotoAdapter(activity: Activity, clickListener: PhotoClickListener) :
		RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		private var selectedPos = 0
		private val photoUrls = ArrayList<String>(8)
		private val activity: Activity = activity
		private val inflater: LayoutInflater = LayoutInflater.from(activity)
		private var clickListener: PhotoClickListener = clickListener

		fun setPhotos(selected: Int, photos: List<String>?) {
			val urls = photoUrls
			urls.clear()
			if (photos != null && photos.size > 0) {
				urls.addAll(photos)
			}
			selectedPos = selected
			notifyDataSetChanged()
		}

		override fun getItemCount(): Int {
			val urls = photoUrls
			// Shows nothing for one photo or none, and at most 6 thumbnails. Example: 1 photo
			// gives 0 items, 4 give 4, and 9 give 6.
			return Math.min(6, if (urls.size <= 1) 0 else urls.size)
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val image = (holder as PhotoViewHolder).photoImage
			Glide.with(image).load(ChatMessageUtils.resolveIconPath(photoUrls[position])).into(image)
			val color = if (position == selectedPos) R.color.click_picmarkView_selected else R.color.click_picmarkView_normal
			image.setBorderColor(ContextCompat.getColor(activity, color))
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val context = activity
			// The thumbnail side is the parent's height (60 dp while the parent is unmeasured),
			// capped at a sixth of the screen width minus 120 dp. Example: a 1080 px screen where
			// 120 dp is 360 px, and a parent 150 px high: available is 720, the side is min(150,
			// 120) = 120, the corner radius 7.5 and the border 15, each at least 2.
			val available = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 120)
			val height = parent.height
			val size = Math.min(if (height == 0) AppUtils.dpToPx(context, 60) else height, available / 6)
			val params = ViewGroup.MarginLayoutParams(size, size)
			params.rightMargin = AppUtils.dpToPx(context, 2)
			params.leftMargin = params.rightMargin
			val itemView = inflater.inflate(R.layout.item_photo, parent, false)
			itemView.layoutParams = params
			val holder = PhotoViewHolder(itemView)
			val sizeF = size.toFloat()
			val radius = Math.max(sizeF / 16.0f, 2.0f)
			val image = holder.photoImage
			image.setCornerRadius(radius)
			image.setBorderWidth(Math.max(sizeF / 8.0f, 2.0f))
			itemView.setOnClickListener(app.chat.ClickDispatcher(0, this, holder))
			return holder
		}

		interface PhotoClickListener

		companion object {
			@JvmStatic
			fun onPhotoClick(adapter: PhotoAdapter, holder: PhotoViewHolder) {
				// Clicks on an unbound holder (-1 is RecyclerView.NO_POSITION) or on the selected
				// thumbnail are ignored. When the card has tags, choosing its last photo opens the
				// tag list and any other photo hides it. The selection moves only when
				// changeCardPhoto accepts the change.
				val position = holder.adapterPosition
				if (position != -1 && position != adapter.selectedPos) {
					val photoUrl = adapter.photoUrls[position]
					val listener = adapter.clickListener as MainActivityPairHolder
					val cardHolder = listener.listener
					val tagButtonVisibility = CardViewHolder.getTagButton(cardHolder).visibility
					val cardAdapter = listener.holder
					if (tagButtonVisibility == View.VISIBLE) {
						val cardPos = cardHolder.adapterPosition
						if (position == cardAdapter.cards[cardPos].photos.size - 1) {
							if (CardViewHolder.getTagList(cardHolder).visibility != View.VISIBLE) {
								cardHolder.showTagsIfNeeded(CardStackAdapter.getActivity(cardAdapter))
							}
						} else if (CardViewHolder.getTagList(cardHolder).visibility == View.VISIBLE) {
							CardViewHolder.getTagList(cardHolder).visibility = View.GONE
						}
					}
					if (cardAdapter.changeCardPhoto(cardHolder, cardHolder.adapterPosition, position)) {
						adapter.selectedPos = position
						adapter.notifyDataSetChanged()
					}
				}
			}
		}
	}

	class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		@JvmField
		val photoImage: RoundedImageView = view.findViewById(android.R.id.icon)
	}
}
