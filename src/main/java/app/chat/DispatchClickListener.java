/*
 * Dispatches a view click by kind to one of three actions, using two stored objects whose types
 * depend on kind. Kind 0 runs a dismiss listener and then closes an AlertDialog, kind 1 rewinds a
 * card stack item, and any other value handles a photo tap.
 */
package app.chat;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.telvidex.school.MainActivity;
import app.telvidex.school.SelfPhotoViewActivity;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DialogInterface.OnDismissListener onDismissListener = (DialogInterface.OnDismissListener) this.first;
                AppCompatDialog dialog = (AlertDialog) this.second;
                try {
                    // The listener runs first, with the dialog as its argument. If it throws,
                    // dismiss() is skipped and the exception is only printed. The casts above sit
                    // outside the try, so a wrong type still escapes.
                    onDismissListener.onDismiss(dialog);
                    dialog.dismiss();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                MainActivity.CardStackAdapter.onRewind((MainActivity.CardStackAdapter) this.first, (MainActivity.CardViewHolder) this.second);
                return;
            default:
                SelfPhotoViewActivity.PhotoAdapter.onPhotoClicked((SelfPhotoViewActivity.PhotoAdapter) this.first, (SelfPhotoViewActivity.PhotoViewHolder) this.second);
        }
    }
}
