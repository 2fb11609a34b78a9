/*
 * An open class pairing a public id field with generation(), which returns gen.
 */
package model

open class TaskSpec(@JvmField val id: String, private val gen: Int) {
    fun generation(): Int = gen
}
