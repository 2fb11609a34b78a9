/*
 * Builds object pools on a fixed-size SimplePool wrapped in ManagedPool. acquire falls back to a
 * factory when the pool is empty, and release runs a resetter before pooling. Poolable objects
 * have their StateVerifier flag set on release and cleared on acquire, so throwIfRecycled can
 * catch use after release. create pairs the given factory with a resetter that does nothing, while
 * createListPool keeps up to 20 lists and clears each one on release.
 */
package app.pool;

import android.util.Log;

import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

public final class Pools
{
  private static final Resetter<Object> noOpResetter = new Resetter()
  {
    @Override
    public void reset(Object paramAnonymousObject) {}
  };
  
  public static <T extends Poolable> Pool<T> create(int paramInt, Factory<T> paramFactory)
  {
    return new ManagedPool(new SimplePool(paramInt), paramFactory, noOpResetter);
  }
  
  public static <T> Pool<List<T>> createListPool()
  {
    return new ManagedPool(new SimplePool(20), new ArrayListFactory(), new ListResetter());
  }
  
  private static final class ManagedPool<T>
    implements Pool<T>
  {
    private final Pool<T> pool;
    private final Pools.Factory<T> factory;
    private final Pools.Resetter<T> resetter;
    
    ManagedPool(SimplePool paramPool, Pools.Factory paramFactory, Pools.Resetter paramResetter)
    {
      pool = paramPool;
      factory = paramFactory;
      resetter = paramResetter;
    }
    
    @Override
    public boolean release(T paramT)
    {
      // Marking the object before it enters the pool makes later use through an old reference fail
      // in throwIfRecycled.
      if ((paramT instanceof Pools.Poolable)) {
        ((Poolable)paramT).getVerifier().setRecycled(true);
      }
      resetter.reset(paramT);
      // SimplePool returns false and drops the object when it is already full; by then the object
      // has already been reset and marked.
      return pool.release(paramT);
    }
    
    @Override
    public T acquire()
    {
      Object localObject = pool.acquire();
      if (localObject == null)
      {
        localObject = this.factory.newInstance();
        if (Log.isLoggable("FactoryPools", 2)) {
          localObject.getClass().toString();
        }
      }
      if ((localObject instanceof Pools.Poolable)) {
        ((Poolable)localObject).getVerifier().setRecycled(false);
      }
      return (T)localObject;
    }
  }
  
  public static abstract interface Poolable
  {
    public abstract StateVerifier getVerifier();
  }
  
  public static abstract interface Resetter<T>
  {
    public abstract void reset(T paramT);
  }
  
  public static abstract interface Factory<T>
  {
    public abstract T newInstance();
  }
}
