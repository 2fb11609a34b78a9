/*
 * After the service disconnects, it unlinks the death listener, clears the stored service and
 * resets the binding state on the manager, in that order.
 */
package app.splitinstall;

final class ServiceDisconnectTask
  extends ServiceTask
{
  final ServiceConnectionImpl owner;
  
  ServiceDisconnectTask(ServiceConnectionImpl paramServiceConnectionImpl)
  {
    owner = paramServiceConnectionImpl;
  }
  
  @Override
  public final void execute()
  {
    ServiceConnectionManager.unlinkToDeath(owner.owner);
    ServiceConnectionManager.setService(owner.owner, null);
    ServiceConnectionManager.resetBinding(owner.owner);
  }
}
