package t4

/**
 * A model built from its named weights. The library's own model cannot be built from a map
 * outside the library, so the rule loader builds this one.
 */
class b_2(val weights: Map<String, com.facebook.appevents.ml.MTensor>) {
    companion object n {
        /** Renames of weight names; there are none, so every name is kept. */
        @JvmStatic
        fun a(): Map<String, String?> = emptyMap()
    }
}
