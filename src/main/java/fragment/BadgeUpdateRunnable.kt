package fragment

import app.work.SerialExecutor

/** Runs one queued command of a SerialExecutor, then lets the executor start the next. */
class BadgeUpdateRunnable(val kind: Int, val command: Runnable, val executor: SerialExecutor) : Runnable {
    override fun run() {
        try {
            command.run()
        } finally {
            executor.scheduleNext()
        }
    }
}
