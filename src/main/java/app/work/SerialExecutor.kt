/*
 * Queues commands and hands them to the wrapped executor one at a time, in order. Each command is
 * wrapped together with this executor, and the next one starts only when scheduleNext runs.
 */
package app.work

import fragment.BadgeUpdateRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null
    private val lock = Any()

    fun scheduleNext() {
        synchronized(lock) {
            active = tasks.poll()
            active?.let { executor.execute(it) }
        }
    }

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.offer(BadgeUpdateRunnable(1, command, this))
            // Starts at once only if no task is active.
            if (active == null) {
                scheduleNext()
            }
        }
    }
}
