package rules.loader

import com.google.firebase.components.ComponentContainer

object ComponentCreator {
    /** Creates the component for source. Nothing in the app registers one, so there is none. */
    @JvmStatic
    fun create(source: ComponentSource, container: ComponentContainer): Any? = null
}
