/*
 * Drives the next button of a three-step first-time profile setup, branching on the step stored in
 * FirstTimeNewUsrActivity. Step 1 moves to step 2. Step 2 checks the name and photo before moving
 * to step 3. Step 3 checks the birthday, then returns name, photo path, crop Uri, md5 and birth
 * time as the activity result. Each change of step goes through the activity's static setStep and
 * is followed by refreshStepViews.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import app.billing.AppUtils;
import app.telvidex.hi.FirstTimeNewUsrActivity;

public final class FirstTimeStepClickListener implements View.OnClickListener {
    final FirstTimeNewUsrActivity activity;
    final EditText input;
    final DatePicker picker;

    public FirstTimeStepClickListener(FirstTimeNewUsrActivity activity, EditText input, DatePicker picker) {
        this.activity = activity;
        this.input = input;
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        FirstTimeNewUsrActivity activity = this.activity;
        if (FirstTimeNewUsrActivity.getStep(activity).equals(FirstTimeNewUsrActivity.Step.STEP1)) {
            FirstTimeNewUsrActivity.setStep(activity, FirstTimeNewUsrActivity.Step.STEP2);
            // On API 33 and later the back callback is enabled once the flow leaves step 1.
            if (Build.VERSION.SDK_INT >= 33) {
                FirstTimeNewUsrActivity.getBackCallback(activity).setEnabled(true);
            }
            FirstTimeNewUsrActivity.refreshStepViews(activity);
            return;
        }
        if (FirstTimeNewUsrActivity.getStep(activity).equals(FirstTimeNewUsrActivity.Step.STEP2)) {
            // The name is trimmed before the check, so input of only spaces counts as empty and
            // keeps the user on step 2.
            if (TextUtils.isEmpty(this.input.getText().toString().trim())) {
                AppUtils.showShortToast(activity, (int) R.string.error_name_empty);
                return;
            }
            // Unless there is both a photo file and a non-empty crop Uri string, the photo-add
            // dialog opens instead; its result returns through FirstTimeCallback type 0.
            if (FirstTimeNewUsrActivity.getPhotoFile(activity) == null || TextUtils.isEmpty(FirstTimeNewUsrActivity.getCropUriString(activity))) {
                new EditActivity.PhotoAddDialog(activity, 1, new FirstTimeCallback(this, 0)).show();

                return;
            }
            FirstTimeNewUsrActivity.setStep(activity, FirstTimeNewUsrActivity.Step.STEP3);
            FirstTimeNewUsrActivity.refreshStepViews(activity);
            return;
        }
        if (FirstTimeNewUsrActivity.getStep(activity).equals(FirstTimeNewUsrActivity.Step.STEP3)) {
            Calendar instance = Calendar.getInstance();
            DatePicker datePicker = this.picker;
            // Only the date is replaced, so the Calendar keeps the current time of day. DatePicker
            // months are zero-based like Calendar's, so no shift is needed.
            instance.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            // For example, a date 17 years back yields an age under 18, and the click ends with a
            // toast and no result.
            if (AppUtils.getAgeYears(instance.getTimeInMillis()) < 18) {
                AppUtils.showShortToast(activity, (int) R.string.title_birthday_more_than_eighteen);
                return;
            }
            Intent intent = new Intent();
            // The name extra is the untrimmed text, unlike the trimmed value checked in step 2.
            intent.putExtra("n", this.input.getText().toString());
            // Relies on the photo file that the step 2 check required before step 3 was set.
            intent.putExtra("ph", FirstTimeNewUsrActivity.getPhotoFile(activity).getAbsolutePath());
            intent.putExtra("o", FirstTimeNewUsrActivity.getCropUriString(activity));
            intent.putExtra("md5", FirstTimeNewUsrActivity.getMd5Hash(activity));
            // b carries the same millisecond value used for the age check.
            intent.putExtra("b", instance.getTimeInMillis());
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }
}
