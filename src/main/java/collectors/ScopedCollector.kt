package collectors

import kotlin.coroutines.CoroutineContext

/** Collects into collector within collectContext. */
class ScopedCollector<T>(val collector: Any?, val collectContext: CoroutineContext) {
    /** Releases what the collector holds on to; it holds nothing between calls. */
    fun releaseIntercepted() {
    }
}
