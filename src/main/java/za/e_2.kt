package za

import com.google.firebase.components.ComponentContainer
import o9.x_2

object e_2 {
    /** Creates the component for source. Nothing in the app registers one, so there is none. */
    @JvmStatic
    fun d(source: x_2, container: ComponentContainer): Any? = null
}
