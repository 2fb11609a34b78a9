package popup;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog builder in the app's dialog theme.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    private final boolean cancelOnTouchOutside;

    /**
     * style 0 uses the app's dialog theme, any other value its special dialog theme; with
     * cancelOnTouchOutside false only back cancels the dialog.
     */
    public AlertDialogBuilder(Context context, int style, boolean cancelOnTouchOutside) {
        super(context, style == 0 ? app.telvidex.school.R.style.dialog : app.telvidex.school.R.style.dialog_special);
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public AlertDialogBuilder setTitleRes(int resId) {
        setTitle(resId);
        return this;
    }

    public AlertDialogBuilder setMessageRes(int resId) {
        setMessage(resId);
        return this;
    }

    public AlertDialogBuilder setPositiveAction(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeAction(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }
}
