/*
 * Once enabled, records each crash-reporting object in a weak-keyed set and, if automatic
 * app-event logging is on, analyzes the error and saves CrashShield instrument data.
 */
package app.crash

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap
import app.telvidex.school.ScreenHelper

object CrashShield {
    /**
     * Weak keys mean recording a source never keeps it alive, and membership follows equals and
     * hashCode.
     */
    private val ignoredObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    private var enabled = false

    fun enable() {
        enabled = true
    }


    fun reportCrash(source: Any, error: Throwable) {
        if (!enabled) return
        ignoredObjects.add(source)

        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ScreenHelper.analyzeException(error)
            InstrumentData.Builder.build(error, InstrumentData.Type.CrashShield).save()
        }
    }

    fun isShielded(source: Any): Boolean {
        return ignoredObjects.contains(source)
    }


}
