package app.work

import android.content.Context
import android.content.SharedPreferences
import app.billing.AppUtils
import app.crash.CrashShield
import app.matchapi.ProfileUpdateRequest
import callback.ResultCallback
import java.io.File
import java.io.IOException
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import java.lang.Runnable

/**
 * Runs one of four jobs picked by kind. first, second and third are cast to the types that job
 * needs, so a mismatch throws ClassCastException.
 */
class ActionTask(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val kind: Int) :
    Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                first as DistanceCalculator
                second as String
                third as List<*>
                // Always fails with a NullPointerException.
                throw NullPointerException()
            }
            1 -> {
                val ctx = first as Context
                @Suppress("UNCHECKED_CAST")
                val p = second as Map<String, String>
                @Suppress("UNCHECKED_CAST")
                val cb = third as ResultCallback
                ProfileUpdateRequest.updateProfile(ctx, p, cb)
            }
            2 -> {
                val context = first as Context
                val prefsName = second as String
                val appId = third as String
                // The whole ping step is skipped while OnDeviceProcessingManager is flagged as crashing. Any
                // Throwable inside it goes to the handler.
                if (!CrashShield.isShielded(OnDeviceProcessingManager::class.java)) {
                    try {
                        // Pings only once, then stores the time of the ping.
                        val sharedPreferences: SharedPreferences = context.getSharedPreferences(prefsName, 0)
                        val key = "pingForOnDevice$appId"
                        // A stored value of zero means no ping has been sent yet. The key includes
                        // appId, so each app id is pinged once.
                        if (sharedPreferences.getLong(key, 0L) == 0L) {
                            // The time is stored only after sendInstallEvent returns, so a ping that
                            // throws leaves the key unset and is retried on the next run.
                            RemoteServiceWrapper.sendInstallEvent(appId)
                            val editor: SharedPreferences.Editor = sharedPreferences.edit()
                            editor.putLong(key, System.currentTimeMillis())
                            editor.apply()
                        }
                    } catch (e: Throwable) {
                        CrashShield.reportCrash(OnDeviceProcessingManager::class.java, e)
                    }
                }
            }
            else -> {
                // Every kind other than 0, 1 or 2 copies src to dst. It reports 0 on success and
                // -2 on an IOException; other exceptions propagate.
                val src = first as File
                val dst = second as File
                @Suppress("UNCHECKED_CAST")
                val cb = third as ResultCallback
                try {
                    AppUtils.copyFile(src, dst)
                    cb.onResult(0, null)
                } catch (e: IOException) {
                    e.printStackTrace()
                    cb.onResult(-2, null)
                }
            }
        }
    }
}
