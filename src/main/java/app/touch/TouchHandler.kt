/*
 * Plugin driven by the lifecycle of an AnimController. onRelease and onDestroy wake any threads
 * waiting on a private monitor. onCreate runs SchoolFieldClickListener's onClick only when the
 * handler has no callback or its callback has finished.
 */
package app.touch

import android.view.MotionEvent
import quavivio.AnimCallback
import app.quavivio.AnimController
import mix.MixItem
import plugin.AnimPlugin

class TouchHandler(private val player: AnimController) : AnimPlugin {
    private val lock = Object()
    private val mixTouch by lazy { com.google.firebase.b_2(this) }
    val mixTouch2: MixItem?
        get() {
            return null
        }

    private fun notifyWaiters() {
        // notifyAll requires holding the monitor, so it runs inside synchronized on the same
        // object.
        synchronized(lock) { (lock as java.lang.Object).notifyAll() }
        val videocolor: AnimCallback? = player.handler.callback
        if (videocolor != null && !videocolor.isFinished()) {
            return
        }
        ArrayList<String>()
    }

    override fun onRelease() {
        notifyWaiters()
    }

    override fun onFrame(index: Int) {
        val videocolor: AnimCallback? = player.handler.callback
        if (videocolor != null && !videocolor.isFinished()) {
            return
        }
    }

    override fun onCallbackReady(callback: AnimCallback) {
    }

    override fun onTouch(event: MotionEvent) {
        player.handler
    }

    override fun onCreate() {
        val callback: AnimCallback? = player.handler.callback
        // An unfinished callback means an animation is still running, so the click is skipped.
        if (callback != null && !callback.isFinished()) {
            return
        }
        SchoolFieldClickListener(this).onClick()
    }

    override fun onDestroy() {
        notifyWaiters()
    }
}
