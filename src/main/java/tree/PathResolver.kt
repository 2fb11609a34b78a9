/*
 * Resolves nodes and node entries at NodePath positions; each method's result is nullable.
 */
package tree

import cache.CacheNode
import node.Node
import node.NodeEntry
import node.NodeIndex
import node.NodeKey

interface PathResolver {
    /**
     * Resolves the child named by key below path, with a CacheNode supplied.
     */
    fun resolveChild(path: NodePath, key: NodeKey, cache: CacheNode): Node?
    fun resolveCompleteNode(path: NodePath, node: Node, writeIds: List<Long>, includeHidden: Boolean): Node?
    fun resolveChildren(path: NodePath, node: Node): Node?
    fun resolveEventChild(path: NodePath, childPath: NodePath, node: Node, otherNode: Node): Node?
    fun resolveNextChild(path: NodePath, node: Node, entry: NodeEntry, flag: Boolean, index: NodeIndex): NodeEntry?
    fun resolveShadowNode(path: NodePath): Node?
}
