package actions

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.telvidex.school.MainActivity

/**
 * Shows the dot on MainActivity's message icon while there is anything unread (the count of
 * MainActivity.UnreadCountViewModel), and hides it at zero.
 */
class UnreadObserver(private val activity: MainActivity, private val hint: ImageView) : Observer<Int> {

	override fun onChanged(count: Int?) {
		hint.visibility = if (count != null && count > 0) View.VISIBLE else View.GONE
	}
}
