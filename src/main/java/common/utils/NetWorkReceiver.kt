package common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.AccountManager
import app.account.AppPrefs
import app.billing.AppUtils
import app.telvidex.school.TrackingInstant

/**
 * Registered by MainActivity for connectivity changes. When the network is back while a logged-in
 * user has no session (a login that failed offline), the stored login is tried again.
 */
class NetWorkReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		if (AppUtils.isNetworkConnected(context) && !TrackingInstant.hasSession() && !AppPrefs.isUnranked(context)) {
			AccountManager.getInstance(context).login(null)
		}
	}
}
