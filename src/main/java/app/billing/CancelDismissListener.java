/*
 * Passes a dialog cancel on to AppRater.markDeclined for the AppRater that owns it.
 */
package app.billing;

import android.content.DialogInterface;

final class CancelDismissListener
  implements DialogInterface.OnCancelListener
{
  final AppRater owner;

  CancelDismissListener(AppRater paramAppRater)
  {
    this.owner = paramAppRater;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    AppRater.markDeclined(this.owner);
  }
}
