/*
 * Runtime exception whose message is the given coroutine context's string form.
 */
package app.async

import kotlin.coroutines.CoroutineContext

class DiagnosticContextException(context: CoroutineContext) : RuntimeException(context.toString())
