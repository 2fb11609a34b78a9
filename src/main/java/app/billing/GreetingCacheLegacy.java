/*
 * Keeps a process-wide list of greeting strings downloaded for the user's language and the country
 * in AccountManager2.location, and hands out random entries. sendRandomHello serves from the
 * cached list. When nothing is cached, it puts an empty list in place as a pending marker and
 * queues a GreetingFetchTask, which runs fetchHellos. Every failure path of fetchHellos sets the
 * list back to null so a later call retries.
 */
package app.billing;

import android.content.Context;

import app.telvidex.school.IntroPurchaseCallback;

import callback.ResultCallback;
import app.account.AccountManager2;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.TagListMessage;
import app.match.HttpDownloader;

import com.ezroid.chatroulette.structs.MyLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GreetingCacheLegacy {

	private static volatile List<String> hellos;
	private static volatile int lastIndex = -1;

	public static void fetchHellos(ResultCallback callback) {
		try {
			MyLocation l = AccountManager2.location;
			TagListMessage tlm = TagListMessage.parseFrom(HttpDownloader.fetchBytes(CdnConfig.host("https://greetings.example/hellostr?lan=")
					+ AppUtils.getLanguageCode()
					+ "&c="
					+ (l == null ? "" : l.countryCode)));
			int count = tlm.getCount() ;
			// A count of 0 is the success status. The first tag is returned at once and becomes
			// lastIndex; any other count goes to the callback as the result code.
			if (count == 0) {
				List<String> tags = tlm.getTags();
				if(tags!=null && tags.size() >0) {
					hellos = tags;
					lastIndex = 0;
					callback.onResult(count, tags.get(0));
				}else {
					// Each failure, including an empty tag list, sets hellos to null, even if it
					// held earlier greetings, so the next sendRandomHello starts a new download.
					hellos = null;
					callback.onResult(159, null);
				}
			}else {
				hellos = null;
				callback.onResult(count, null);
			}
		} catch (Exception e) {
			hellos = null;
			callback.onResult(159, null);
			e.printStackTrace();
		}
	}

	public static void sendRandomHello(Context ctx, IntroPurchaseCallback callback) {
		try {
			if (isSupportedLanguage() == false) {
				return;
			}
			// An empty list means a fetch is still pending, so the caller gets 159.
			if(hellos != null) {
				if (hellos.size() > 0) {
					// A repeat of the last index steps forward one place, wrapping around: with 4
					// entries and lastIndex 1, a pick of 1 becomes 2.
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
			// The empty marker is set before the task is queued, so a call arriving during the
			// download sees a fetch pending.
			hellos = new ArrayList<String>();
			ChatDataHelper.executor.execute(new GreetingFetchTask(callback));
		} catch (Exception e) {
			callback.onResult(159, null);
			e.printStackTrace();
		}
	}

	public static String randomHello() {
		try {
			// Returns an empty string, without starting a fetch, when nothing is cached.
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

	private static boolean isSupportedLanguage() {
		try {
			String ln = Locale.getDefault().getLanguage();
			// Only the first two letters of the language code are compared.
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
