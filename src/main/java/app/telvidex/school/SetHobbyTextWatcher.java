/*
 * Reloads the hobby list on SetHobbyActivity after each edit with the trimmed field text. Only
 * afterTextChanged acts, so the reload runs once per edit with the final text.
 */
package app.telvidex.school;

import android.text.Editable;
import android.text.TextWatcher;

final class SetHobbyTextWatcher implements TextWatcher {
    final SetHobbyActivity activity;

    SetHobbyTextWatcher(SetHobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String s = editable.toString().trim();
        SetHobbyActivity.loadHobbies(activity, s);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {}
}
