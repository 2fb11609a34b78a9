/*
 * Holds a read-only string id paired with an integer generation.
 */
package model

class TaskKey(val id: String, val generation: Int)
