/*
 * Handles a tap on one school suggestion row. It decides whether the save button shows by
 * comparing the chosen text with the current school, fills the input with the suggestion, then
 * shows the delete icon and takes focus away from the input.
 */
package app.telvidex.school;

import android.view.View;

final class SchoolFieldClickListener implements View.OnClickListener {
    final AddSchoolActivity.SchoolAdapter adapter;
    final int position;

    SchoolFieldClickListener(AddSchoolActivity.SchoolAdapter a, int p) {
        adapter = a;
        position = p;
    }

    @Override
    public final void onClick(View v) {
        // Compared against the text the field will hold after the click, so the save button
        // reflects the picked suggestion.
        CharSequence picked = AddSchoolActivity.SchoolAdapter.getItems(adapter).size() > 0 ? (CharSequence) AddSchoolActivity.SchoolAdapter.getItems(adapter).get(position) : AddSchoolActivity.getInputEditText(adapter.activity).getText();
        // A different school shows tv_save; picking the current school again hides it.
        if (!picked.toString().equals(AddSchoolActivity.getCurrentSchool(adapter.activity))) {
            adapter.activity.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        } else {
            adapter.activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
        }
        // With no suggestions, the input text stays as typed. position is read only when the list
        // is non-empty, so it must be a valid index then.
        if (AddSchoolActivity.SchoolAdapter.getItems(adapter).size() > 0) {
            AddSchoolActivity.SchoolAdapter.getEditText(adapter).setText((CharSequence) AddSchoolActivity.SchoolAdapter.getItems(adapter).get(position));
            // Moves the cursor to the end of the new text.
            AddSchoolActivity.SchoolAdapter.getEditText(adapter).setSelection(AddSchoolActivity.SchoolAdapter.getEditText(adapter).getText().length());
        }
        AddSchoolActivity.getDeleteIcon(adapter.activity).setVisibility(View.VISIBLE);
        AddSchoolActivity.SchoolAdapter.getEditText(adapter).clearFocus();
    }
}
