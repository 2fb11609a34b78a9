/*
 * Binder-backed base class for implementations of the install callback interface.
 */
package app.splitinstall;

public abstract class SplitInstallCallbackBase
  extends android.os.Binder
  implements SplitInstallCallback
{}
