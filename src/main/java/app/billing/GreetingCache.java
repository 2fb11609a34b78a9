/*
 * Keeps a process-wide list of greeting strings downloaded for the user's language and country,
 * and hands out random entries that avoid repeating the previous one. An empty list in hellos
 * marks a fetch in progress. sendRandomHello sets that marker before queuing a CallbackRunTask.
 * fetchHellos either replaces it with the downloaded tags or, through clearPendingFetch, resets it
 * to null so a later call can try again.
 */
package app.billing;

import android.content.Context;

import callback.ResultCallback;
import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.TagListMessage;
import app.chat.ListenerDispatcher;
import app.match.HttpDownloader;

import com.ezroid.chatroulette.structs.MyLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GreetingCache {

	private static volatile List<String> hellos;
	private static volatile int lastIndex = -1;

	public static void fetchHellos(ResultCallback callback) {
		try {
			MyLocation l = AccountManager.lastLocation;
			TagListMessage tlm = TagListMessage.parseFrom(HttpDownloader.fetchBytes(CdnConfig.host("https://greetings.example/hellostr?lan=")
					+ AppUtils.getLanguageCode()
					+ "&c="
					+ (l == null ? "" : l.countryCode)));
			// A count of 0 is the success status. The first tag is delivered at once, and setting
			// lastIndex to 0 keeps the next random pick from repeating it. Any other count is
			// passed to the callback as the result code.
			int count = tlm.getCount() ;
			if (count == 0) {
				List<String> tags = tlm.getTags();
				if(tags!=null && tags.size() >0) {
					hellos = tags;
					lastIndex = 0;
					callback.onResult(count, tags.get(0));
				}else {
					clearPendingFetch();
					callback.onResult(159, null);
				}
			}else {
				clearPendingFetch();
				callback.onResult(count, null);
			}
		} catch (Exception e) {
			// Network and parse errors are reported as 159, the same code as an empty tag list.
			clearPendingFetch();
			callback.onResult(159, null);
			e.printStackTrace();
		}
	}

	
	public static void sendRandomHello(Context ctx, ListenerDispatcher callback) {
		try {
			if (isSupportedLanguage() == false) {
				return;
			}
			// While a fetch is pending the list is empty, so callers get 159 instead of starting a
			// second download.
			if(hellos != null) {
				if (hellos.size() > 0) {
					// A repeat of the last index is pushed one step forward, wrapping around: with
					// 3 entries and lastIndex 2, a pick of 2 becomes 3 % 3 = 0. With a single
					// entry the same greeting comes back every time.
					int i = (int) (Math.random() * hellos.size());
					if (i == lastIndex) {
						i++;
						i %=hellos.size();
					}
					lastIndex = i;
					callback.onResult(0, hellos.get(i));
				} else {
					callback.onResult(159, null);
				}
				return;
			}
			if (AppUtils.isNetworkConnected(ctx) == false) {
				callback.onResult(19235, null);
			}
			hellos = new ArrayList<String>();
			ChatDataHelper.executor.execute(new CallbackRunTask(callback));
		} catch (Exception e) {
			callback.onResult(159, null);
			e.printStackTrace();
		}
	}

	public static String randomHello() {
		try {
			if(hellos == null || hellos.size() == 0)return"";
			int i = (int) (Math.random() * hellos.size());
			if (i == lastIndex) {
				i++;
				i %=hellos.size();
			}
			lastIndex = i;
			return hellos.get(i);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Only an empty placeholder list is cleared, so this never discards greetings that are already
	 * loaded.
	 */
	private static void clearPendingFetch() {
		List<String> h = hellos;
		if (h != null && h.isEmpty()) {
			hellos = null;
		}
	}

	private static boolean isSupportedLanguage() {
		try {
			String ln = Locale.getDefault().getLanguage();
			// Only the first two letters are compared, so a three-letter code such as fil is
			// checked as fi.
			if (ln.length() > 2) {
				ln = ln.substring(0, 2);
			}
			return ln.equals("ar") || ln.equals("en") || ln.equals("zh")
					|| ln.equals("pt") || ln.equals("ja");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
}
