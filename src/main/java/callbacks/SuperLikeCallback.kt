package callbacks

import app.account.ChatDataHelper
import app.billing.AppUtils
import app.telvidex.school.MainActivity
import app.telvidex.school.R
import callback.ResultCallback

/**
 * The answer to a super like sent from MainActivity (kind 2, the only kind). The count of super
 * likes left (ChatDataHelper.unreadCount, the server's "slk") follows the server: one less after a
 * sent super like, none after 123 (no super likes left). The no-session (103) and no-network
 * (19235) answers are shown as a toast.
 */
class SuperLikeCallback(private val activity: MainActivity, private val kind: Int) : ResultCallback {

	override fun onResult(code: Int, result: Any?) {
		when (code) {
			0 -> if (ChatDataHelper.unreadCount > 0) ChatDataHelper.unreadCount--
			123 -> ChatDataHelper.unreadCount = 0
			103 -> AppUtils.showShortToast(activity, R.string.error_not_connected)
			19235 -> AppUtils.showShortToast(activity, R.string.error_network_not_available)
		}
	}
}
