package actions

import android.content.DialogInterface
import app.telvidex.school.MainActivity

/**
 * Closes the location notice shown after the first login (or stands in for it when the
 * permission is already granted): the location is fetched and the nearby cards are loaded.
 */
class LocationGrantedAfterLogin(private val activity: MainActivity) : DialogInterface.OnDismissListener {

	override fun onDismiss(dialog: DialogInterface?) {
		MainActivity.loadNearbyAfterPermission(activity)
	}
}
