/*
 * Pool factory that returns a new empty ArrayList each time it is asked.
 */
package app.pool;

import java.util.ArrayList;

final class ArrayListFactory
  implements Pools.Factory
{
  @Override
  public final Object newInstance()
  {
    return new ArrayList<>();
  }
  
  public ArrayListFactory() {}
}
