package rules.loader

/**
 * A model built from its named weights. The library's own model cannot be built from a map
 * outside the library, so the rule loader builds this one.
 */
class WeightModel(val weights: Map<String, com.facebook.appevents.ml.MTensor>) {
    companion object {
        /** Renames of weight names; there are none, so every name is kept. */
        @JvmStatic
        fun weightRenames(): Map<String, String?> = emptyMap()
    }
}
