/*
 * Runs on the manager's handler once the service connects. It turns the received binder into a
 * service interface and stores it, registers for binder death and resets the binding state. It
 * then runs every queued task and clears the queue.
 */
package app.splitinstall;

import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;

final class ServiceBoundTask
  extends ServiceTask
{
  final ServiceConnectionImpl connection;
  final IBinder binder;
  
  ServiceBoundTask(ServiceConnectionImpl paramServiceConnectionImpl, IBinder paramIBinder)
  {
    connection = paramServiceConnectionImpl;
    binder = paramIBinder;
  }
  
  @Override
  public final void execute()
  {
    ServiceConnectionImpl localConnection = connection;
    ServiceConnectionManager localOwner = localConnection.owner;
    // reading the field makes sure its class is initialized
    int i = SplitInstallServiceBase.FLAG_NONE;
    IBinder localBinder = binder;
    ISplitInstallService localService;
    // A null binder leaves the stored service null.
    if (localBinder == null)
    {
      localService = null;
    }
    else
    {
      IInterface localInterface = localBinder.queryLocalInterface("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
      // A binder living in this process yields its local object directly; any other binder is
      // reached through the proxy.
      if ((localInterface instanceof ISplitInstallService)) {
        localService = (ISplitInstallService)localInterface;
      } else {
        localService = new SplitInstallServiceProxy(localBinder);
      }
    }
    ServiceConnectionManager.setService(localOwner, localService);
    ServiceConnectionManager localManager = localConnection.owner;
    ServiceConnectionManager.linkToDeath(localManager);
    ServiceConnectionManager.resetBinding(localManager);
    // Queued tasks run only after the service is stored, so each one can use it. The queue is
    // cleared afterwards so that no task runs twice.
    for (Runnable localRunnable : (ArrayList<Runnable>)ServiceConnectionManager.getPendingTasks(localManager)) {
      localRunnable.run();
    }
    ServiceConnectionManager.getPendingTasks(localManager).clear();
  }
}
