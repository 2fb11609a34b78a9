package app.async;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shared by a group of fields: the keyboard is hidden only when focus has left all of them.
 */
public final class FieldGroupFocusListener implements View.OnFocusChangeListener {
    public final EditText[] fields;

    public FieldGroupFocusListener(EditText[] fields) {
        this.fields = fields;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        for (EditText field : fields) {
            if (field.hasFocus()) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
