/*
 * Binder base for local service implementations, holding one flag constant set to zero.
 */
package app.splitinstall;

public abstract class SplitInstallServiceBase
  extends android.os.Binder
  implements ISplitInstallService
{
  public static final int FLAG_NONE;
  
  static
  {
    FLAG_NONE = 0;
  }
}
