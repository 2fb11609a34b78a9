/*
 * Keeps shared request state in static fields (session token, guest id, time offset) and gives
 * each request its own HttpRequest parameter builder. Subclasses supply getUrl, checkReady is a
 * pre-flight gate, and saveSession refreshes the shared state.
 */
package app.match;

import android.content.Context;

import app.billing.AppUtils;
import callback.ResultCallback;
import app.telvidex.school.TrackingInstant;

public abstract class ApiBase {
   public static String guestId;
   public static String sessionToken;
   public static long timeOffset;
   protected final HttpRequest http = new HttpRequest();
   protected final boolean requireToken;

   protected ApiBase(boolean requireToken) {
      this.requireToken = requireToken;
      // The token is read once here, so a token saved after construction is not added to this
      // instance's parameters.
      if(requireToken) {
         String token = sessionToken;
         if(token != null) {
            this.http.putString("s", token);
         }
      }

   }

   public static boolean checkReady(Context context, ResultCallback callback) {
      if(!TrackingInstant.hasSession()) {
         if(callback != null) {
            callback.onResult(103, null);
         }

         return false;
      } else if(!AppUtils.isNetworkConnected(context)) {
         if(callback != null) {
            callback.onResult(19235, null);
         }

         return false;
      } else {
         return true;
      }
   }

   protected abstract String getUrl();

   public static void saveSession(Context context, long offset, String token) {
      sessionToken = token;
      // The offset is persisted only when it is nonzero and more than 5000 from the current one:
      // 1000 to 7000 is saved, while 1000 to 4000 only updates memory.
      if(offset != 0L && Math.abs(offset - timeOffset) > 5000L) {
         context.getSharedPreferences("rxs", 0).edit().putLong("toff", offset).apply();
      }

      timeOffset = offset;
   }
}
