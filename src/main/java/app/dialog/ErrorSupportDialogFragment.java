/*
 * Wraps an existing dialog in an androidx DialogFragment so that the support fragment manager
 * shows it and passes on cancellation. newInstance strips the dialog's own cancel and dismiss
 * listeners, then stores the dialog with an optional cancel listener. onCreateDialog returns that
 * dialog, and onCancel relays to the stored listener, which may be null.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorSupportDialogFragment
  extends DialogFragment
{
  private AlertDialog alertDialog;
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog dialog;
  
  public static ErrorSupportDialogFragment newInstance(AlertDialog paramAlertDialog, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    ErrorSupportDialogFragment localErrorSupportDialogFragment = new ErrorSupportDialogFragment();
    Preconditions.checkNotNull(paramAlertDialog, "Cannot display null dialog");
    // The dialog's own listeners are cleared so that cancellation reaches the caller only through
    // this fragment's onCancel.
    paramAlertDialog.setOnCancelListener(null);
    paramAlertDialog.setOnDismissListener(null);
    localErrorSupportDialogFragment.dialog = paramAlertDialog;
    if (paramOnCancelListener != null) {
      localErrorSupportDialogFragment.cancelListener = paramOnCancelListener;
    }
    return localErrorSupportDialogFragment;
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = dialog;
    // No stored dialog means the fragment was not built by newInstance. Dialog display is then
    // turned off, and an empty AlertDialog is created once from the fragment's context and reused.
    if (localDialog == null)
    {
      setShowsDialog(false);
      if (alertDialog == null)
      {
        Context localContext = getContext();
        Preconditions.checkNotNull(localContext);
        alertDialog = new AlertDialog.Builder(localContext).create();
      }
      localDialog = alertDialog;
    }
    return localDialog;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // The field is copied to a local once, so the null check and the call use the same reference.
    DialogInterface.OnCancelListener localOnCancelListener = cancelListener;
    if (localOnCancelListener != null) {
      localOnCancelListener.onCancel(paramDialogInterface);
    }
  }
  
  @Override
  public final void show(FragmentManager paramFragmentManager, String paramString)
  {
    super.show(paramFragmentManager, paramString);
  }
}
