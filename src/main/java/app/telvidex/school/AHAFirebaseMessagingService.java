/*
 * Handles incoming push data maps and routes each one by its "e" event code: a recall
 * notification, the dispatcher, an image download, a system message, or a direct insert into the
 * local chat store. Before routing, the sender is taken from embedded user JSON, from the stored
 * user record, or from fields in the map itself. That sender is then written back through the
 * content resolver. Newly inserted messages go to showNotification, which may delay the visible
 * notification with a Timer, then refreshes the launcher badge and broadcasts the sender id. New
 * registration tokens are forwarded to AccountManager.
 */
package app.telvidex.school;

import android.content.ContentResolver;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.account.MessageDispatcher;
import app.account.MessageNotifier;
import app.account.NotificationHelper;
import badge.BadgeUtils;
import app.chat.model.ChatUser;
import app.chat.model.JsonRecord;
import app.match.ApiBase;
import app.match.HttpDownloader;
import app.push.PushMessage;

/**
 * 
 * Receives FCM messages and stores or shows them.
 *
 */
public class AHAFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Delay value meaning "show now"; any other delay passed to showNotification schedules a Timer
	 * instead.
	 */
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Shows a chat notification only when tips are enabled and the per-user setting is on. With l
	 * equal to DEFAULT_VALUE it shows at once; otherwise, after l milliseconds, it calls back in
	 * with DEFAULT_VALUE so the second pass shows immediately. The badge update and the broadcast
	 * below run on every call, so a delayed message runs them once now and once when the timer
	 * fires.
	 */
	private void showNotification(ChatUser from, String body, int l, long ts) {
		if (AppPrefs.isTipEnabled(this) && AppPrefs.isSettingOn(this, from.userId)) {
			if (l == DEFAULT_VALUE) {
				NotificationHelper.showMessageNotification(this, from, body, ts);
			} else {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						notifyFromTimer(AHAFirebaseMessagingService.this, from, body, DEFAULT_VALUE, ts);
						// Cancelling inside run ends the Timer's thread once its single task has
						// fired.
						timer.cancel();
					}
				}, l);
				ChatDataHelper.timers.put(999, timer); // Use special ID for FCM timers
			}
		}

		// Badge failures are swallowed so the broadcast below still goes out.
		try {
			int count = ChatDataHelper.countUnsent(this.getContentResolver());
			// Caps the badge at 99, e.g. 150 rows counted shows as 99.
			if (count > 99) {
				count = 99;
			}
			BadgeUtils.setCount(this.getApplicationContext(), count);
		} catch (Exception ex) {
		}

		// The broadcast is limited to one package by setPackage and carries the sender id under
		// "app.him.dt2".
		Intent it = new Intent("app.him.nmsg");
		it.putExtra("app.him.dt2", from.userId);
		it.setPackage("app.telvidex.hi");
		this.sendBroadcast(it);
	}
	/**
	 * Static bridge used by the Timer task and the "np" worker thread to re-enter showNotification
	 * on this service instance; the parameter named thumbURL is passed through as the notification
	 * body.
	 */
	static void notifyFromTimer(AHAFirebaseMessagingService activity, ChatUser from, String thumbURL, int
			l, long ts) {
		activity.showNotification(from, thumbURL, l, ts);
	}

	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String,String> map = remoteMessage.getData();
		map.toString();
		// Messages with no data, or with no "e" key, are dropped.
		if(map.isEmpty()) return;
		final String v = map.getOrDefault("e",null); // event
		if (v == null) {
			return;
		}
		// "recall" is handled before the phone-number check, so it is shown even when no phone
		// number is stored. With an image the work moves to the executor as UiTask 1; otherwise a
		// plain title/body notification is shown. A parse failure, including a missing "d", is
		// logged and the message is dropped.
		if (v.equals("recall")) {
			try {
				if (!NotificationHelper.isPrefsLoaded()) {
					NotificationHelper.loadPrefs(this);
				}
				final PushMessage rm = new PushMessage(this, new JSONObject(map.getOrDefault("d", null)));
				if (rm.getImage() != null && rm.getImage().length() > 0) {
					AccountManager.executor.execute(new UiTask(1, this, rm));
				} else {
					NotificationHelper.showPlainNotification(this, rm.getTitle(), rm.getBody(), null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}

		// "np" events are ignored while a session token is held.
		if (ApiBase.sessionToken != null && v.equals("np")) {
			return;
		}
		// Everything below needs a stored phone number; without one the message is discarded.
		final String s = AppPrefs.getPhoneNumber(this);
		if (s == null || s.length() == 0){
			return;
		}

		if (!NotificationHelper.isPrefsLoaded()) {
			NotificationHelper.loadPrefs(this);
		}

		final String data = map.getOrDefault("d", null); // data
		// Sender id comes from "f", falling back to "h"; if neither key is present, userId is
		// null.
		String k2 = "f"; // from
		if (!map.containsKey(k2)) {
			k2 = "h";
		}
		final String userId = map.getOrDefault(k2, null);
		final long timestamp;
		// "ts" must parse as a long; without it, the arrival time is used.
		if (map.containsKey("ts")) {
			timestamp = Long.valueOf(map.getOrDefault("ts", null));
		} else {
			timestamp = System.currentTimeMillis();
		}

		final JsonRecord jr = JsonRecord.fromMap(map);
		final ContentResolver cr = this.getContentResolver();
		ChatUser from=null;
		// The sender is resolved in one of three ways. Embedded "u" JSON is cached and upserted. A
		// stored record is upserted only when the "img" or "n" setter reports a change. Otherwise
		// the user is built from map fields below.
		if (map.containsKey("u")) {
			try {
				from =  ChatUser.parse(new JSONObject(jr.getJsonObject().getString("u")));
				TrackingInstant.userCache.put(from.userId, from);
				ChatDataHelper.upsertUser(cr, from);
			} catch (Exception ex) {
				ex.printStackTrace();
				// A "u" value that fails to parse falls through to the building branch below.
				from = null;
			}
		} else {
			// check if user exists
			from = ChatDataHelper.loadUser(this.getContentResolver(), userId);
			if (from != null) {
				boolean changed1 = false;
				if (map.containsKey("img")) {
					changed1 = from.setAvatarUrl(map.getOrDefault("img", null));
				}
				boolean changed2 = false;
				if (map.containsKey("n")) {
					changed2 = from.setNickname(map.getOrDefault("n", null));
				}
				if (changed1 || changed2) {
					ChatDataHelper.upsertUser(cr, from);
				}
			}
		}
		// Builds a minimal user when none was resolved: "g" defaults to 0 and the nickname to
		// empty, and the cached-at time is the message timestamp.
		if (from == null && userId != null) {

			final int g;
			if (map.containsKey("g")) {
				g = Integer.valueOf(map.getOrDefault("g", null));
			} else {
				g = 0;
			}
			final String nickName;
			if (map.containsKey("n")) {
				nickName = map.getOrDefault("n", null);
			} else {
				nickName = "";
			}
			from = new ChatUser(g, userId, nickName);

			if (map.containsKey("img")) {
				from.setAvatarUrl(map.getOrDefault("img", null));
			}
			if (map.containsKey("lan")) {
				from.setLanguage(map.getOrDefault("lan", null));
			}
			if (map.containsKey("c")) {
				from.setCountry(map.getOrDefault("c", null));
			}
			from.setCachedAt(timestamp);

			ChatDataHelper.upsertUser(this.getContentResolver(), from);
		}

		if (v.equals("aha")) {
			MessageDispatcher.handlePush(this, jr);
		} else if (v.equals("np")) {

			// This 700 ms delay goes to notifyFromTimer, so image notifications always take the
			// Timer path.
			final int delay = 700;
			final ChatUser finalFrom = from;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean showNotification=false;
					String s = "p://" + data;
					try {
						// First fetches the "_s" variant saved under the thumbnail name. If that
						// returns false, it fetches the full asset and builds the thumbnail
						// locally. An exception retries the full download. A notification follows
						// only when the insert reports a new row.
						if (HttpDownloader.downloadAssetAs(CdnConfig.secondaryKey, data + "_s",
							                                   ChatMessageUtils.toThumbName(
									                                   data))) {
							showNotification = ChatDataHelper.insertMessageIfAbsent(timestamp, cr, userId, s, (short) 0);
						} else if (HttpDownloader.downloadAsset(CdnConfig.secondaryKey, data)) {
							ChatMessageUtils.createThumbnail(data);
							showNotification = ChatDataHelper.insertMessageIfAbsent(timestamp, cr, userId, s, (short) 0);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						if (HttpDownloader.downloadAsset(CdnConfig.secondaryKey, data)) {
							ChatMessageUtils.createThumbnail(data);
							showNotification = ChatDataHelper.insertMessageIfAbsent(timestamp, cr, userId, s, (short) 0);
						}
					}
					if (showNotification) {
						notifyFromTimer(AHAFirebaseMessagingService.this, finalFrom, s, delay, timestamp);
					}
				}
			});
			t.start();
		} else if (v.equals("esm")) {
			try {
				MessageDispatcher.handleSystemMessage(this, JsonRecord.wrap(new JSONObject(map)), new MessageNotifier(this), null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// "d2" present: stored through the outgoing-message path
			boolean showNotification;
			// With "d2" the message is stored by the outgoing insert, with d2 passed along;
			// otherwise by the incoming insert. An insert failure returns without notifying.
			try {
				if (map.containsKey("d2")) {
					showNotification = ChatDataHelper.insertOutgoingMessageIfAbsent(cr, userId, data, timestamp, map.getOrDefault("d2",
					                                                                                                                  null));
				} else {
					showNotification = ChatDataHelper.insertMessageIfAbsent(timestamp, cr, userId, data, (short) 0);
				}
			} catch(Exception ex) {
				ex.getMessage();
				ex.printStackTrace();
				return;
			}
			if (showNotification) {
				try {
					// Notification time comes from "m", not "ts"; a missing or malformed "m"
					// throws, is caught here, and no notification is shown.
					showNotification(from, data, 700, Long.valueOf(map.getOrDefault("m",null)));
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
		map.toString();
	}

	@Override
	public final void onNewToken(String fcmToken) {
		// Null or empty tokens are not forwarded.
		if (fcmToken != null && fcmToken.length() > 0) {
			AccountManager.sendLocationUpdate(this, fcmToken);
		}
	}
}
