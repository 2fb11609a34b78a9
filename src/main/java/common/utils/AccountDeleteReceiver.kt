package common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import app.telvidex.school.MainActivity

/**
 * Registered by MainActivity for the account events ("app.him.emsg"). The codes that say the
 * account is deleted (122 from a login, 407 from the delete request) set "account_deleted" in the
 * "rxs" preferences; MainActivity.onResumeFragments then wipes the local data and restarts. When
 * the screen is already in front it is recreated, so that runs now.
 */
class AccountDeleteReceiver(private val activity: MainActivity) : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		val code = intent.getIntExtra("app.him.dt", -1)
		if (code == 122 || code == 407) {
			context.getSharedPreferences("rxs", Context.MODE_PRIVATE).edit().putBoolean("account_deleted", true).apply()
			if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
				activity.recreate()
			}
		}
	}
}
