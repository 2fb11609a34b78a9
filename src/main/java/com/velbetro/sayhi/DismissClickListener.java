/*
 * Click listener that only dismisses the dialog it was built with; the field is typed as Dialog,
 * so it stores the AlertDialog passed in.
 */
package com.velbetro.sayhi;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(@NonNull AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
