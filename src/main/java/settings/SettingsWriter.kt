package settings

import android.content.Context

object SettingsWriter {
    /** Setting jobs of ConfigTask. No task of that kind is made in the app, so nothing is written. */
    @JvmStatic
    fun write(context: Context, key: String, value: String) {
    }
}
