/*
 * Applies a tapped school suggestion. It compares the pick with the stored school to set the save
 * button's visibility, copies the pick into the input with the cursor at its end, shows the clear
 * button, and removes focus from the input.
 */
package app.telvidex.school;

import android.view.View;

final class SuggestionClickListener implements View.OnClickListener {
    final AddSchoolActivityInstant.SchoolAdapter parent;
    final int position;

    SuggestionClickListener(AddSchoolActivityInstant.SchoolAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The save button is shown only when the picked suggestion (or, with no suggestions, the
        // input) differs from the stored school.
        CharSequence picked = AddSchoolActivityInstant.SchoolAdapter.getItems(parent).size() > 0 ? (CharSequence) AddSchoolActivityInstant.SchoolAdapter.getItems(parent).get(position) : AddSchoolActivityInstant.getInput(parent.owner).getText();
        if (!picked.toString().equals(AddSchoolActivityInstant.getCurrentSchool(parent.owner))) {
            parent.owner.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        } else {
            parent.owner.findViewById(R.id.tv_save).setVisibility(View.GONE);
        }
        // With an empty list, position is not read and the input keeps its text; only the two
        // buttons change.
        if (AddSchoolActivityInstant.SchoolAdapter.getItems(parent).size() > 0) {
            AddSchoolActivityInstant.SchoolAdapter.getInput(parent).setText((CharSequence) AddSchoolActivityInstant.SchoolAdapter.getItems(parent).get(position));
            // Puts the cursor after the last character. For a 10-character name the selection is
            // set to 10.
            AddSchoolActivityInstant.SchoolAdapter.getInput(parent).setSelection(AddSchoolActivityInstant.SchoolAdapter.getInput(parent).getText().length());
        }
        AddSchoolActivityInstant.getClearButton(parent.owner).setVisibility(View.VISIBLE);
        // Runs after setText, so focus is cleared from the input that already shows the chosen
        // text.
        AddSchoolActivityInstant.SchoolAdapter.getInput(parent).clearFocus();
    }
}
