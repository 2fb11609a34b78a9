package q9

import com.google.firebase.events.Event

/** Owner of an event callback. Nothing in the app registers one, so events are dropped. */
open class a_2 {
    companion object {
        @JvmStatic
        fun c(target: a_2, event: Event<*>) {
        }
    }
}
