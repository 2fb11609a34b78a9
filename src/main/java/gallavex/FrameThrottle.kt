package gallavex

class FrameThrottle {
    private var lastTime = 0L
    private var startTime = 0L
    private var interval = 0L
    private val period = 1000000L  // one second in microseconds
    private var firstRun = true

    // Call this at the beginning of the frame update/draw function. It sleeps the
    // thread for as long as needed to space the frames by the current interval.
    fun throttle(frameTime: Long) {

        // get the current time in microseconds
        var ll: Long = System.nanoTime() / 1000
        // A zero start time means "not started". The first call only records the clock and frame
        // time, then returns without sleeping.
        if (startTime == 0L) {
            startTime = ll
            lastTime = frameTime
            return
        }
        if (firstRun) {  // if this is the first run
            // On the second call, lastTime is set a thirtieth of a second before frameTime.
            // Without a rate, an unchanged frame time then gives a first step of 33333 µs.
            lastTime = frameTime - period / 30
            firstRun = false
        }
        // without a set rate, fall back to the time since the last frame
        var step = interval
        if (step == 0L) step = frameTime - lastTime
        if (step < 0) step = 0
        // if it's been too long between frames, don't try to catch up (no crazy FF mode)
        if (step > 10 * period) step = 5 * period
        // target start time of the next frame
        val targetTime = startTime + step
        while (ll < targetTime - 100) {  // it's like 0.0001 second early
            var l = targetTime - ll  // time to sleep
            if (l > 500000) {  // if it's more than half a second (don't take too long)
                l = 500000
            }

            // sleep this thread
            try {
                // Converts microseconds to milliseconds plus nanoseconds. For example, 1500 µs
                // sleeps 1 ms plus 500000 ns.
                Thread.sleep(l / 1000, (l % 1000).toInt() * 1000)
            } catch (e: InterruptedException) { // keep the interrupt status and stop waiting
                Thread.currentThread().interrupt()
                break
            }


            ll = System.nanoTime() / 1000
        }
        // startTime advances by the step, not to the current time, so frames stay on a fixed grid.
        startTime += step
        lastTime += step
    }

    // Allows you to set frame rate in frames per second.
    fun setRate(fps: Int) {
        if (fps <= 0) return  // don't divide by zero
        // Uses integer division. For example, 60 fps gives 16666 µs.
        interval = period / fps
    }

    // Resets the timing so that the next call starts over.
    fun reset() {
        lastTime = 0
        startTime = 0
        firstRun = true
    }
}
