/*
 * Fetches a JSON object from a URL on whatever thread runs it. It stores the string under kid in
 * the shared result holder, or keeps the exception in error. It then signals the condition while
 * holding the lock, so a thread waiting on it can read either field.
 */
package oidc

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

class KeyFetchTask(
    private val url: URL,
    private val result: Ref.ObjectRef<String?>,
    private val kid: String,
    private val lock: ReentrantLock,
    private val condition: Condition
) : Runnable {
    /**
     * Marked volatile so the waiting thread sees an exception written here.
     */
    @Volatile
    var error: Exception? = null
        private set

    override fun run() {
        val connection = url.openConnection() as HttpURLConnection
        try {
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            result.element = JSONObject(body).optString(kid)
        } catch (e: Exception) {
            error = e
        } finally {
            connection.disconnect()
            lock.lock()
            try {
                condition.signal()
            } finally {
                lock.unlock()
            }
        }
    }
}
