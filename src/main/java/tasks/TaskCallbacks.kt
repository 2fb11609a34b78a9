/*
 * Namespace for TaskCallback, which reports a failure with a nullable message.
 */
package tasks

interface TaskCallbacks {
    interface TaskCallback {
        fun onError(message: String?)
    }
}
