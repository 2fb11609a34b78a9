/*
 * Keeps the school suggestions in step with the input. Every change empties the list in
 * onTextChanged; afterTextChanged then clears the pending search and either starts a new search
 * or, for blank input, leaves the list empty.
 */
package app.telvidex.school;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

final class SchoolSearchWatcher implements TextWatcher {
    final AddSchoolActivity activity;

    SchoolSearchWatcher(AddSchoolActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        AddSchoolActivity.clearSearchPending(activity);
        // Whitespace-only input counts as blank. A non-blank value is passed to startSearch
        // untrimmed, so leading and trailing spaces reach the search.
        if (!AddSchoolActivity.getInputEditText(activity).getText().toString().trim().equals("")) {
            final EditText editText = AddSchoolActivity.getInputEditText(activity);
            AddSchoolActivity.startSearch(activity, editText.getText().toString());
        } else {
            AddSchoolActivity.getSchools(activity).clear();
            AddSchoolActivity.getAdapter(activity).notifyDataSetChanged();
            // For blank input, isSearchAllowed alone decides whether the save button is visible.
            if (AddSchoolActivity.isSearchAllowed(activity)) {
                activity.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextWatcher calls this before afterTextChanged for the same edit, so stale suggestions
        // disappear as soon as the text changes.
        AddSchoolActivity.getSchools(activity).clear();
        AddSchoolActivity.getAdapter(activity).notifyDataSetChanged();

    }
}
