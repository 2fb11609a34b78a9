/*
 * Loads every CoroutineExceptionHandler registered as a service, through ServiceLoader with that
 * interface's own class loader, into a list.
 */
package app.async

import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.ServiceLoader

object ExceptionHandlers {
    @JvmStatic
    fun all(): List<CoroutineExceptionHandler> =
        ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader).toList()
}
