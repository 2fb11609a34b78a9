/*
 * Binder callback through which the remote install service reports an install: start, download and
 * install stages, progress and status values, session state bundles, errors, failure, cancellation
 * and completion.
 */
package app.splitinstall;

import android.os.Bundle;
import android.os.IInterface;

public abstract interface SplitInstallCallback
  extends IInterface
{
  public abstract void onError(int paramInt);
  
  public abstract void onInstallStarted();
  
  public abstract void onInstalling();
  
  public abstract void onDownloadStarted();
  
  public abstract void onDownloadCompleted();
  
  public abstract void onStatusUpdate(int paramInt);
  
  public abstract void onCancelled();
  
  public abstract void onFailed(int paramInt);
  
  public abstract void onProgress(int paramInt);
  
  public abstract void onInstalled();
  
  public abstract void onSessionState(Bundle paramBundle);
  
  public abstract void onDone();
}
