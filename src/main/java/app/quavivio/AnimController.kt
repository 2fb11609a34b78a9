/*
 * Drives animation playback by pairing a lazily created QuaviVio player with an AnimRenderer.
 * start marks the controller started, prepares the player's decode thread and posts config parsing
 * there. A usable config goes to deliverResult, which starts both objects at once if the surface
 * is ready. Otherwise it stores a DeliverTask and asks the view for a surface, and onSurfaceReady
 * runs that task later. ready and pendingTask are guarded by a lock on the AnimController class
 * object, which all instances share.
 */
package app.quavivio

import app.animevent.AnimEventListener
import app.animfile.FileContainer
import app.animlistener.AnimListener

class AnimController(val animView: AnimView) {

    var player: QuaviVio? = null
        private set
    private var renderer: AnimRenderer? = null
    var callback: AnimListener? = null
        private set
    private var frame = 0

    private var pendingFrame = 0
    var looping = false
    private var ready = false

    private var started = false
    /**
     * After deliverResult clears started, this depends only on whether the player reports itself
     * running.
     */
    val isPrepared: Boolean
        get() = started || player?.isRunning() == true

    val currentFrame: Int
        get() = frame

    private var pendingTask : Runnable? = null

    val handler = AnimHandler(this);

    fun onSurfaceReady() {
        synchronized(AnimController::class.java) {
            // The flag is set before the stored task runs, so a deliverResult reached from inside
            // the task takes the ready branch.
            ready = true
            (pendingTask as DeliverTask?)?.run()
            pendingTask = null
        }
    }

    fun release() {
        ready = false
        started = false
        pendingTask = null

        player?.destroy()
        renderer?.destroy()
    }

    fun updateSize(width: Int, height: Int) {
        player?.onSurfaceSizeChanged(width, height)
    }

    fun setAnimListener(listener: com.tencent.qgame.quavivio.a_2?) {
        callback = listener
    }

    fun setPendingFrame(frame: Int) {
        player?.frameController()?.setPendingFrame(frame)
        // The value is cached so that a player created later by start receives it.
        pendingFrame = frame
    }

    fun setFrame(frame: Int) {
        player?.setFrame(frame)
        renderer?.setFrame(frame)
        this.frame = frame
    }

    fun markStopped() {
        started = false
    }


    val eventListener: AnimEventListener = AnimEventListener(this)


    fun start(fileContainer: FileContainer) {
        started = true
        if (player == null) {
            val newPlayer = QuaviVio(this)
            newPlayer.setFrame(frame)
            newPlayer.frameController()?.setPendingFrame(pendingFrame)
            player = newPlayer
        }
        if (renderer == null) {
            val mRender = AnimRenderer(this)
            mRender.setFrame(frame)
            renderer = mRender
        }


        // A null result counts as success, so only an explicit false aborts the start.
        val threadCreated = player?.prepareThread() != false
        if (!threadCreated) {
            started = false
            player?.onFailed(
                10003,
                "0x3 thread create fail"
            )
            player?.release()
            return
        }
        val h = player?.decodeThread()?.handler()
        h?.post {
            val ret = handler.parseConfig(fileContainer)
            // A nonzero code fails playback with a text message; for example, 10002 gives "0x2
            // MediaCodec exception " with a trailing space, and 10007 gives "unknown ".
            if (ret != 0) {
                markStopped()
                player?.onFailed(
                    ret,
                    when (ret) {
                        10001 -> "0x1 MediaExtractor exception"
                        10002 -> "0x2 MediaCodec exception"
                        10003 -> "0x3 thread create fail"
                        10004 -> "0x4 render create fail"
                        10005 -> "0x5 parse config fail"
                        10006 -> "0x6 vapx fail"
                        else -> "unknown"
                    } + " "
                )
                player?.release()
                return@post
            }

            // A missing config stops the controller without calling onFailed.
            val config = handler.config() ?: run {
                markStopped()
                return@post
            }

            // An invalid config is only played if the listener accepts it
            if (!config.isValid()) {
                val listener = callback
                if (listener == null || !listener.onConfigReady(config)) {
                    markStopped()
                    return@post
                }
            }

            deliverResult(this, fileContainer)
        }
    }



    companion object {
        fun deliverResult(controller: AnimController, fileContainer: FileContainer) {
            synchronized(controller::class.java) {
                if (controller.ready) {
                    // started is cleared here because, once playback has begun, isPrepared relies
                    // on the player's running state.
                    controller.started = false
                    controller.player?.startPlay(fileContainer)
                    controller.renderer?.startPlay(fileContainer)
                } else {
                    controller.pendingTask = DeliverTask(controller, fileContainer)
                    controller.animView.prepareSurface()
                }
            }
        }
    }
}
