/*
 * Reloads the hobby list on the instant hobby screen after each edit, passing the field text with
 * leading and trailing whitespace trimmed; for example, "  ski " is loaded as "ski". The before
 * and on-change hooks are empty.
 */
package app.telvidex.school;

import android.text.Editable;
import android.text.TextWatcher;

final class SetHobbyInstantTextWatcher implements TextWatcher {
    final SetHobbyActivityInstant activity;

    SetHobbyInstantTextWatcher(SetHobbyActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String s = editable.toString().trim();
        SetHobbyActivityInstant.loadHobbies(activity, s);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {}
}
