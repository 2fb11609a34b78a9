/*
 * Keeps the school suggestion list in step with the search box. Each edit first empties the list.
 * After the edit, a non-blank query starts a search, while a blank one leaves the list empty and
 * shows the save button only when a current school exists.
 */
package app.telvidex.school;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final AddSchoolActivityInstant activity;

    SearchTextWatcher(AddSchoolActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the list on each change stops suggestions for the earlier text from staying on
        // screen while typing.
        AddSchoolActivityInstant.getSchools(activity).clear();
        AddSchoolActivityInstant.getAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        AddSchoolActivityInstant.clearRequesting(this.activity);
        // Whitespace-only input counts as blank, so "  " clears the list. The search gets the
        // untrimmed text, so " abc " is sent with its spaces.
        if (!AddSchoolActivityInstant.getInput(this.activity).getText().toString().trim().equals("")) {
            AddSchoolActivityInstant.doSearch(this.activity, AddSchoolActivityInstant.getInput(this.activity).getText().toString());
            return;
        }
        AddSchoolActivityInstant.getSchools(this.activity).clear();
        AddSchoolActivityInstant.getAdapter(this.activity).notifyDataSetChanged();
        // With blank input, the save button depends only on whether a current school is stored.
        if (AddSchoolActivityInstant.hasCurrentSchool(this.activity)) {
            activity.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
        }
    }
}
