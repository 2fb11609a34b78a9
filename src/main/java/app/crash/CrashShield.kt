package app.crash

import app.config.CrashConfig
import app.report.ExceptionReport
import java.util.Collections
import java.util.WeakHashMap
import kotlin.jvm.internal.k_2

object CrashShield {
    /**
     * Weak keys let shielded sources be garbage collected instead of being kept alive here.
     */
    private val ignoredObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    private var enabled = false

    fun enable() {
        enabled = true
    }


    fun reportCrash(source: Any, error: Throwable) {
        // Before enable(), nothing is recorded, so isShielded stays false.
        if (!enabled) return
        // A source is shielded even when reporting is off.
        ignoredObjects.add(source)

        if (CrashConfig.isReportingEnabled()) {
            k_2.K(error)
            (ExceptionReport(error, ExceptionReport.Source.CrashShield)).save()
        }
    }

    fun isShielded(source: Any): Boolean {
        return ignoredObjects.contains(source)
    }


}
