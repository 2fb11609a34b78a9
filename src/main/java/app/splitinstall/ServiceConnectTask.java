/*
 * Task that, under the manager's lock, registers a completion source, counts one more active call
 * and runs the wrapped task through the manager.
 */
package app.splitinstall;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ServiceConnectTask
  extends ServiceTask
{
  final ServiceTask pendingTask;
  final ServiceConnectionManager owner;
  final TaskCompletionSource completionSource;
  
  ServiceConnectTask(ServiceConnectionManager paramOwner, TaskCompletionSource paramTaskCompletionSource1, TaskCompletionSource paramTaskCompletionSource2, ServiceTask paramServiceTask)
  {
    super(paramTaskCompletionSource1);
    owner = paramOwner;
    completionSource = paramTaskCompletionSource2;
    pendingTask = paramServiceTask;
  }
  
  @Override
  public final void execute()
  {
    synchronized (ServiceConnectionManager.getLock(owner))
    {
      ServiceConnectionManager.addCompletionSource(owner, completionSource);
      // getAndIncrement returns the count from before this call, so any value above zero means
      // earlier calls still hold the connection; this case is only logged.
      if (ServiceConnectionManager.getCallCount(owner).getAndIncrement() > 0) {
        ServiceConnectionManager.getLogger(owner).d("Already connected to the service.");
      }
      ServiceConnectionManager.runTask(owner, pendingTask);
      return;
    }
  }
}
