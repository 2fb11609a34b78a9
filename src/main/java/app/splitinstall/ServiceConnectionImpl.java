/*
 * Service connection callbacks that log each event and post the follow-up work to the manager's
 * handler. Binding state therefore changes on that handler's thread rather than inside the
 * framework callback.
 */
package app.splitinstall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionImpl
  implements ServiceConnection
{
  final ServiceConnectionManager owner;
  
  ServiceConnectionImpl(ServiceConnectionManager paramOwner)
  {
    owner = paramOwner;
  }
  
  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    ServiceConnectionManager.getLogger(owner).d("ServiceConnectionImpl.onServiceConnected(%s)", paramComponentName);
    ServiceBoundTask localTask = new ServiceBoundTask(this, paramIBinder);
    owner.getHandler().post(localTask);
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    ServiceConnectionManager.getLogger(owner).d("ServiceConnectionImpl.onServiceDisconnected(%s)", paramComponentName);
    // A disconnect posts a task that clears the stored service and the binding state.
    ServiceDisconnectTask localTask = new ServiceDisconnectTask(this);
    owner.getHandler().post(localTask);
  }
}
