package app.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * Opens the keyboard on the name field once the Instant editor's name dialog shows.
 */
public final class ShowKeyboardListener implements DialogInterface.OnShowListener {
    public final DialogFragment fragment;
    public final EditText editText;

    public ShowKeyboardListener(DialogFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Focus first: showSoftInput only opens the keyboard for the focused view.
        editText.requestFocus();
        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
