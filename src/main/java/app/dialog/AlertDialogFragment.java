/*
 * Wraps an existing dialog in a framework DialogFragment so that the fragment manager shows it and
 * passes on cancellation. newInstance strips the dialog's own cancel and dismiss listeners, then
 * stores the dialog with an optional cancel listener. onCreateDialog hands back that stored
 * dialog, and onCancel relays to the stored listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public final class AlertDialogFragment
  extends DialogFragment
{
  private AlertDialog alertDialog;
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog dialog;
  
  public static AlertDialogFragment newInstance(AlertDialog paramAlertDialog, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    AlertDialogFragment localAlertDialogFragment = new AlertDialogFragment();
    Preconditions.checkNotNull(paramAlertDialog, "Cannot display null dialog");
    // Removing the dialog's own listeners leaves cancellation to the fragment, which reports it
    // through onCancel.
    paramAlertDialog.setOnCancelListener(null);
    paramAlertDialog.setOnDismissListener(null);
    localAlertDialogFragment.dialog = paramAlertDialog;
    if (paramOnCancelListener != null) {
      localAlertDialogFragment.cancelListener = paramOnCancelListener;
    }
    return localAlertDialogFragment;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    if (cancelListener != null) {
      cancelListener.onCancel(paramDialogInterface);
    }
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = dialog;
    // With no stored dialog, as when the framework recreates the fragment without newInstance,
    // dialog display is turned off. An empty AlertDialog is then built once from the activity and
    // cached in alertDialog.
    if (localDialog == null)
    {
      setShowsDialog(false);
      if (alertDialog == null)
      {
        Activity localActivity = getActivity();
        Preconditions.checkNotNull(localActivity);
        alertDialog = new AlertDialog.Builder(localActivity).create();
      }
      localDialog = alertDialog;
    }
    return localDialog;
  }
  
  @Override
  public final void show(FragmentManager paramFragmentManager, String paramString)
  {
    super.show(paramFragmentManager, paramString);
  }
}
