/*
 * Task that, under the manager's lock, ends one call's use of the service and unbinds only when no
 * calls remain.
 */
package app.splitinstall;

final class UnbindTask
  extends ServiceTask
{
  final ServiceConnectionManager owner;
  
  UnbindTask(ServiceConnectionManager paramOwner)
  {
    owner = paramOwner;
  }
  
  @Override
  public final void execute()
  {
    synchronized (ServiceConnectionManager.getLock(owner))
    {
      // A count already at zero, or one that reaches zero here, means no call needs the
      // connection. A count of 2 drops to 1, and the connection stays open.
      if ((ServiceConnectionManager.getCallCount(owner).get() <= 0) || (ServiceConnectionManager.getCallCount(owner).decrementAndGet() <= 0))
      {
        // Unbinding happens only when a service is stored, but completeUnbind runs either way.
        if (ServiceConnectionManager.getService(owner) != null)
        {
          ServiceConnectionManager.getLogger(owner).d("Unbind from service.");
          ServiceConnectionManager.getContext(owner).unbindService(ServiceConnectionManager.getServiceConnection(owner));
          ServiceConnectionManager.resetBinding(owner);
          ServiceConnectionManager.setService(owner, null);
          ServiceConnectionManager.afterUnbind(owner);
        }
        ServiceConnectionManager.completeUnbind(owner);
        return;
      }
      ServiceConnectionManager.getLogger(owner).d("Leaving the connection open for other ongoing calls.");
    }
  }
}
