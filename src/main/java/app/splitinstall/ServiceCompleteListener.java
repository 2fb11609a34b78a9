/*
 * Completion listener that, when its task finishes with any outcome, hands the stored completion
 * source, not the finished task, to the owning manager.
 */
package app.splitinstall;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ServiceCompleteListener
  implements OnCompleteListener
{
  public final ServiceConnectionManager owner;
  public final TaskCompletionSource completionSource;
  
  public ServiceCompleteListener(ServiceConnectionManager paramOwner, TaskCompletionSource paramTaskCompletionSource)
  {
    owner = paramOwner;
    completionSource = paramTaskCompletionSource;
  }
  
  @Override
  public final void onComplete(Task paramTask)
  {
    owner.onTaskCompleted(completionSource);
  }
}
