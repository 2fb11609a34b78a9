/*
 * Death recipient that passes its manager to a static ServiceConnectionManager handler when the
 * remote binder dies.
 */
package app.splitinstall;

import android.os.IBinder;

public final class BinderDeathListener
  implements IBinder.DeathRecipient
{
  public final ServiceConnectionManager owner;
  
  public BinderDeathListener(ServiceConnectionManager paramOwner)
  {
    owner = paramOwner;
  }
  
  @Override
  public final void binderDied()
  {
    ServiceConnectionManager.handleBinderDied(owner);
  }
}
