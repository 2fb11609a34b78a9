package actions

import app.chat.model.UserSummary
import app.telvidex.school.MainActivity
import callback.ResultCallback

/**
 * Told by MainActivity's ResultCounter when the first card photos are loaded (code 0) or one of
 * them failed (195). The photos load on Glide's threads, so the cards are handed to
 * MainActivity.onImagesReady on the UI thread.
 */
class CardsReadyCallback(
	private val activity: MainActivity,
	private val showStack: Boolean,
	private val adapter: MainActivity.CardStackAdapter,
	private val cards: List<UserSummary>,
	private val withSecondCard: Boolean
) : ResultCallback {

	override fun onResult(code: Int, result: Any?) {
		activity.runOnUiThread {
			MainActivity.onImagesReady(activity, code, showStack, adapter, cards, withSecondCard)
		}
	}
}
