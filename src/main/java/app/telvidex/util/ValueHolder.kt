/*
 * Holds two untyped slots whose meaning depends on which constructor built the instance: a
 * NodePath with a PathResolver, a float array with a direct float buffer for a GL vertex
 * attribute, lists of posts and hashes, or Resources with a package name. Each method casts the
 * slots to the types its group expects, so only the methods matching the constructor used can be
 * called; any other throws ClassCastException. The path methods forward to the resolver with the
 * stored path, and derive returns a new holder for a child path that shares the same resolver.
 */
package app.telvidex.util

import android.content.Context
import android.content.res.Resources
import android.opengl.GLES20.GL_FLOAT
import android.opengl.GLES20.glEnableVertexAttribArray
import android.opengl.GLES20.glVertexAttribPointer
import app.telvidex.school.R
import cache.CacheNode
import node.Node
import node.NodeEntry
import node.NodeIndex
import node.NodeKey
import tree.NodePath
import tree.PathResolver
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.ArrayList
import java.util.Collections

class ValueHolder private constructor(
    private val first: Any,
    private var second: Any
) {

    // The cast selects the private primary constructor.
    constructor(first: Comparable<*>, second: Any) : this(first as Any, second)

    /**
     * Rejects a null context, then stores its Resources and the name of the package that owns the
     * given string resource; getResourceString looks up names in that package.
     */
    constructor(context : Context) : this(
        context.also { com.google.android.gms.common.internal.Preconditions.checkNotNull(it) }.resources,
        context.resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
    )

    /**
     * Eight floats, four two-component vertices, backed by a direct native-order buffer of 8 * 4
     * bytes, zero-filled; the array and the buffer are separate, so writing one does not change
     * the other.
     */
    constructor() : this(FloatArray(8), ByteBuffer.allocateDirect(8 * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer().put(FloatArray(8)))

    /**
     * For n hashes exactly n - 1 posts are required: three hashes need two posts, and any other
     * count throws IllegalArgumentException.
     */
    constructor(aPosts: ArrayList<*>, aHashes: List<*>) : this(aPosts as Any, aHashes.also {
        require(aPosts.size == it.size - 1) {
            "Number of posts need to be n-1 for n hashes in CompoundHash"
        }
    })

    fun process(key: NodeKey, cache: CacheNode): Node? = (second as PathResolver).resolveChild(first as NodePath, key, cache)
    fun reduce(node: Node): Node? = (second as PathResolver).resolveCompleteNode(first as NodePath, node, Collections.emptyList<Long>(), false)
    fun evaluate(node: Node): Node? = (second as PathResolver).resolveChildren(first as NodePath, node)
    fun combine(path: NodePath, node: Node, otherNode: Node): Node? = (second as PathResolver).resolveEventChild(first as NodePath, path, node, otherNode)
    fun solve(node: Node, entry: NodeEntry, flag: Boolean, index: NodeIndex): NodeEntry? = (second as PathResolver).resolveNextChild(first as NodePath, node, entry, flag, index)
    fun convert(path: NodePath): Node? = (second as PathResolver).resolveShadowNode((first as NodePath).append(path))
    /**
     * The new holder shares this resolver; only its path is extended by the key.
     */
    fun derive(key: NodeKey): ValueHolder = ValueHolder((first as NodePath).child(key), second as PathResolver)

    fun getFloats(): FloatArray = (first as FloatArray)
    fun bindAttribute(i : Int) {
        val lBuffer = second as FloatBuffer
        lBuffer.position(0)
        // Reads from the buffer's current position, which is reset to 0 first; size 2, stride 0
        // means tightly packed x, y pairs.
        glVertexAttribPointer(i, 2, GL_FLOAT, false, 0, lBuffer)
        glEnableVertexAttribArray(i)
    }
    fun fillBuffer(fs : FloatArray) {
        val lBuffer = second as FloatBuffer
        lBuffer.position(0)
        // Writes from index 0; more than 8 values throws BufferOverflowException, and fewer leave
        // the remaining floats unchanged.
        lBuffer.put(fs)
    }

    /**
     * Read-only views over the stored lists; later changes to the lists passed in still show
     * through.
     */
    fun getHashes(): List<*> = Collections.unmodifiableList(second as List<*>)
    fun getPosts(): List<*> = Collections.unmodifiableList(first as List<*>)

    fun getResourceString(aKey: String?): String? {
        val resources = first as Resources
        val packageName = second as String
        val identifier = resources.getIdentifier(aKey, "string", packageName)
        // getIdentifier returns 0 when the package has no string with that name, which yields null
        // instead of throwing.
        return if (identifier == 0) null else resources.getString(identifier)
    }
}
