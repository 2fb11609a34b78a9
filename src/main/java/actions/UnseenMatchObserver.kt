package actions

import android.database.Cursor
import androidx.lifecycle.Observer
import app.telvidex.school.MainActivity

/**
 * Hands each cursor of matches not yet seen (MainActivity.CardViewModel) to
 * MainActivity.onUnseenMatches, which puts them on the card stack. The kind is the value the
 * caller passes (0); it selects nothing.
 */
class UnseenMatchObserver(private val activity: MainActivity, private val kind: Int) : Observer<Cursor> {

	override fun onChanged(cursor: Cursor?) {
		MainActivity.onUnseenMatches(activity, cursor)
	}
}
