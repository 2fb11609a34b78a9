/*
 * Comparable path that can join another path or extend by one key.
 */
package tree

import node.NodeKey

interface NodePath : Comparable<NodePath> {
    fun append(path: NodePath): NodePath
    fun child(key: NodeKey): NodePath
}
