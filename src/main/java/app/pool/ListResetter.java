/*
 * Pool resetter that empties a released list before it is pooled again.
 */
package app.pool;

import java.util.List;

final class ListResetter
  implements Pools.Resetter
{
  @Override
  public final void reset(Object paramList)
  {
    ((List)paramList).clear();
  }
  
  public ListResetter() {}
}
