/*
 * Binder interface for the remote install service, with one call taking a string, a list, a bundle
 * and a callback.
 */
package app.splitinstall;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public abstract interface ISplitInstallService
  extends IInterface
{
  public abstract void startInstall(String paramString, ArrayList paramArrayList, Bundle paramBundle, SplitInstallCallback paramSplitInstallCallback)
    throws RemoteException;
}
