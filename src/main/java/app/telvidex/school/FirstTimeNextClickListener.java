/*
 * Drives a three-step first-use form from one Next button. Each click reads the activity's current
 * step and either advances it or, on the last step, returns the result. Step one moves to step two
 * and, on API 33 and up, enables the back callback. Step two needs a non-empty trimmed name. Step
 * three needs an age of at least 18, then builds a result Intent with the name, the avatar string,
 * a hash of the avatar stream and the birth time, and finishes the activity. The step and the
 * avatar and user fields live on the activity and go through its static accessors.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import app.billing.AppUtils;
import app.telvidex.hi.FirstTimeNewUsrActivityInstant;

import java.io.BufferedInputStream;
import java.util.Calendar;

public final class FirstTimeNextClickListener implements View.OnClickListener {
    final FirstTimeNewUsrActivityInstant activity;
    final EditText et;
    final DatePicker dp;
    final Intent intent;
    public FirstTimeNextClickListener(FirstTimeNewUsrActivityInstant a, EditText editText, DatePicker datePicker, Intent it){
        activity = a;
        et = editText;
        dp = datePicker;
        intent = it;
    }

    public void onClick(final View v) {
        FirstTimeNewUsrActivityInstant activity = this.activity;
        if (FirstTimeNewUsrActivityInstant.getStep(activity).equals(FirstTimeNewUsrActivityInstant.FirstTimeStep.STEP1)) {
            // step1 done, go to step2
            FirstTimeNewUsrActivityInstant.setStep(activity, FirstTimeNewUsrActivityInstant.FirstTimeStep.STEP2);

            // On API 33 and up, the back callback is enabled when leaving step one.
            if (Build.VERSION.SDK_INT >= 33) {
                FirstTimeNewUsrActivityInstant.getBackCallback(activity).setEnabled(true);
            }
            FirstTimeNewUsrActivityInstant.refreshSteps(activity);
        } else if (FirstTimeNewUsrActivityInstant.getStep(activity).equals(FirstTimeNewUsrActivityInstant.FirstTimeStep.STEP2)) {
            // step2 done, go to step3
            final String name = et.getText().toString().trim();
            // The check uses the trimmed text, so a name made only of spaces is rejected and the
            // step stays at two.
            if (TextUtils.isEmpty(name)) {
                AppUtils.showShortToast(activity, R.string.error_name_empty);
                return;
            }
            FirstTimeNewUsrActivityInstant.setStep(activity, FirstTimeNewUsrActivityInstant.FirstTimeStep.STEP3);

            FirstTimeNewUsrActivityInstant.refreshSteps(activity);
        } else if (FirstTimeNewUsrActivityInstant.getStep(activity).equals(FirstTimeNewUsrActivityInstant.FirstTimeStep.STEP3)) {
            // step3 done, return the result
            final Calendar calendar = Calendar.getInstance();
            // Calendar and DatePicker both count months from zero, so the month passes straight
            // through. The time of day keeps the value from getInstance.
            calendar.set(dp.getYear(),dp.getMonth(), dp.getDayOfMonth());
            // Anyone younger than 18 gets a toast, and the step stays at three with no result set.
            if(AppUtils.getAgeYears(calendar.getTimeInMillis()) < 18) {
                AppUtils.showShortToast(activity, R.string.title_birthday_more_than_eighteen);
                return;
            }
            final Intent intent = new Intent();
            // The extra holds the untrimmed text, while the empty check above used the trimmed
            // one.
            intent.putExtra("n", et.getText().toString());
            // The avatar string is taken from the launching Intent's "o" extra, stored on the
            // activity, and read back for the result.
            FirstTimeNewUsrActivityInstant.setAvatarUrl(activity, this.intent.getStringExtra("o"));
            intent.putExtra("o", FirstTimeNewUsrActivityInstant.getAvatarUrl(activity));

            final Uri img = Uri.parse(FirstTimeNewUsrActivityInstant.getAvatarUrl(activity));
            final ContentResolver resolver = activity.getContentResolver();
            // If opening or reading the stream throws, the exception is printed and the hash stays
            // empty; the result is still returned.
            String md5 = "";
            // Try-with-resources closes the buffered stream once the hash is computed.
            try (final BufferedInputStream bis = new BufferedInputStream(resolver.openInputStream(img))) {
                md5 = AppUtils.md5OfStream(bis);
            } catch (Exception e){
                e.printStackTrace();
            }

            // The hash is stored through the user-name setter and read back through its getter for
            // the "md5" extra.
            FirstTimeNewUsrActivityInstant.setUserName(activity, md5);
            intent.putExtra("md5", FirstTimeNewUsrActivityInstant.getUserName(activity));

            // The birth time in milliseconds comes from the calendar that was set from the picker
            // above.
            intent.putExtra("b", calendar.getTimeInMillis() );
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
