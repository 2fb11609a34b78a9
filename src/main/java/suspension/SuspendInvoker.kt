package suspension

import collectors.ScopedCollector
import kotlin.coroutines.coroutineContext

class SuspendInvoker<T> : Suspendable<T> {
    override suspend fun invoke(it: T) {
        throw NullPointerException()
    }

    suspend fun runSuspend() {
        val collector = ScopedCollector<T>(null, coroutineContext)
        // The try block always throws, so the finally block is the only place the collector gets
        // released.
        try {
            // The collecting call runs on a null target and always fails
            throw NullPointerException()
        } finally {
            collector.releaseIntercepted()
        }
    }
}
