/*
 * Closes the wrapped dialog on any click; the clicked view is not used.
 */
package com.velbetro.sayhi;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements android.view.View.OnClickListener {

    final Dialog dlg;

    DismissDialogClickListener(androidx.appcompat.app.AlertDialog dlg) {
        this.dlg = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dlg.dismiss();
    }
}
