/*
 * Callback taking one value; invoke suspends, so callers must be coroutines.
 */
package suspension

interface Suspendable<T> {
    suspend fun invoke(it: T)
}
