/*
 * Defers freeing a wrapped resource while it is locked. obtain takes a wrapper from a shared pool
 * created with 20, then marks it locked and attaches the resource. release records the request and
 * frees only once unlocked. unlock clears the lock and completes any release that was requested
 * earlier.
 */
package app.resource

import app.pool.Pools
import app.pool.StateVerifier

// A resource wrapper that returns the available resource and prevents it from being reused until it is unlocked.
internal class LockedResource<Z> private constructor() : Resource<Z>, Pools.Poolable {
  private val stateVerifier = StateVerifier.newInstance()

  /**
   * Null until obtain attaches a resource and again after freeing, so the getters only work in
   * between.
   */
  private var resource: Resource<Z>? = null
  private  var isLocked = false
  private  var isRecycled = false

  override fun getResourceClass(): Class<Z> {
     return resource!!.resourceClass
  }

  override fun get(): Z {
     return resource!!.get()
  }

  override fun getStatusCode(): Int {
     return resource!!.statusCode
  }

  @Synchronized
   override fun release() {
    stateVerifier.throwIfRecycled()
    // Set before the lock check so a release requested while locked is finished later by unlock.
    isRecycled = true
    if (!isLocked) {
      resource!!.release()
      resource = null
      pool.release(this)
    }
  }

  @Synchronized
   fun unlock() {
    stateVerifier.throwIfRecycled()
    if (!isLocked) {
      throw IllegalStateException("Already unlocked")
    }
    isLocked = false
    if (isRecycled) {
      release()
    }
  }

  override fun getVerifier(): StateVerifier {
    return stateVerifier
  }

  companion object {
    private val pool = Pools.create(
        20,
        object: Pools.Factory<LockedResource<*>> {
          override fun newInstance(): LockedResource<*> {
            return LockedResource<Any?>()
          }
        })

    fun <Z> obtain(resource: Resource<Z>): LockedResource<Z> {
      val result = (pool.acquire() ?: throw NullPointerException("Argument must not be null")) as LockedResource<Z>
      // Pooled wrappers keep their old flags, so both are reset before reuse.
      result.isRecycled = false
      result.isLocked = true
      result.resource = resource
      return result
    }
  }
}
