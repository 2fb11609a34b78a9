/*
 * Tracks whether a pooled object has been released. The pool sets the flag, and code using the
 * object calls throwIfRecycled, which throws IllegalStateException after release. The flag is
 * volatile so every thread sees the latest value.
 */
package app.pool;

public abstract class StateVerifier
{
  public static StateVerifier newInstance()
  {
    return new DefaultStateVerifier();
  }
  
  abstract void setRecycled(boolean paramBoolean);
  
  public abstract void throwIfRecycled();
  
  private static final class DefaultStateVerifier
    extends StateVerifier
  {
    private volatile boolean recycled;
    
    @Override
    public final void setRecycled(boolean paramBoolean)
    {
      recycled = paramBoolean;
    }
    
    @Override
    public final void throwIfRecycled()
    {
      if (recycled) {
        throw new IllegalStateException("Already released");
      }
    }
    
    public DefaultStateVerifier() {}
  }
}
