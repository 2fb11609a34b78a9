/*
 * Client-side proxy that writes startInstall's arguments into a Parcel and sends them over the
 * wrapped binder.
 */
package app.splitinstall;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public final class SplitInstallServiceProxy
  implements ISplitInstallService, IInterface
{
  private final IBinder binder;
  
  SplitInstallServiceProxy(IBinder paramIBinder)
  {
    binder = paramIBinder;
  }
  
  @Override
  public final IBinder asBinder()
  {
    return binder;
  }
  
  @Override
  public final void startInstall(String paramString, ArrayList paramArrayList, Bundle paramBundle, SplitInstallCallback paramSplitInstallCallback)
    throws RemoteException
  {
    Parcel localParcel = Parcel.obtain();
    localParcel.writeInterfaceToken("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
    localParcel.writeString(paramString);
    localParcel.writeTypedList(paramArrayList);
    // reading the field makes sure its class is initialized
    int i = PermissionRequester.code;
    // The 1 written before the bundle marks it as present, so the bundle must not be null.
    localParcel.writeInt(1);
    paramBundle.writeToParcel(localParcel, 0);
    localParcel.writeStrongBinder((IBinder)paramSplitInstallCallback);
    try
    {
      // Flag 1 is FLAG_ONEWAY, so no reply parcel is passed and the call does not wait. The
      // finally block recycles the parcel even when transact throws.
      binder.transact(2, localParcel, null, 1);
      return;
    }
    finally
    {
      localParcel.recycle();
    }
  }
}
