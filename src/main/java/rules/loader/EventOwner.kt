package rules.loader

import com.google.firebase.events.Event

/** Owner of an event callback. Nothing in the app registers one, so events are dropped. */
open class EventOwner {
    companion object {
        @JvmStatic
        fun deliver(target: EventOwner, event: Event<*>) {
        }
    }
}
