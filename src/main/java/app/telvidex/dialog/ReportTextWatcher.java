/*
 * Updates the report dialog's character counter as the note is edited, showing the current length
 * against the 200 limit.
 */
package app.telvidex.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class ReportTextWatcher
        implements TextWatcher
{
    final EditText input;
    final TextView counter;

    ReportTextWatcher(EditText input, TextView counter) {
        this.input = input;
        this.counter = counter;
    }

    @Override
    public final void afterTextChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Reads the field's whole current length instead of using count, e.g. typing hello gives
        // 5/200. The length filter keeps the count at 200 or below.
        int inputTextLength = this.input.getText().length();
        String s=(new StringBuilder(String.valueOf(inputTextLength))).append("/200").toString();
        this.counter.setText(s);
    }
}
