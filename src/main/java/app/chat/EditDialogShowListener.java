/*
 * When the name-edit dialog appears, focuses its EditText and asks the InputMethodManager, reached
 * through the fragment's host activity, to show the soft keyboard for it.
 */
package app.chat;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.telvidex.school.EditActivity;

public final class EditDialogShowListener implements DialogInterface.OnShowListener {
    public final EditActivity.NameEditFragment activity;
    public final EditText editText;
    public EditDialogShowListener(EditActivity.NameEditFragment editSheet, EditText editText) {
        this.activity = editSheet;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = EditActivity.NameEditFragment.DEFAULT_STATE;
        Fragment editSheet = this.activity;
        editSheet.getClass();
        View editText = this.editText;
        // Focus is requested first because showSoftInput acts on the view that has input focus;
        // getActivity() is null if the fragment is detached, so the dialog must show while
        // attached. Flag 1 is SHOW_IMPLICIT.
        editText.requestFocus();
        ((InputMethodManager) editSheet.getActivity().getSystemService("input_method")).showSoftInput(editText, 1);
    }
}
