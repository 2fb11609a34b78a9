/*
 * Reacts to the vibrate switch. It updates the notification helper, saves the choice in default
 * shared preferences under "pre_vibrate", and shows the matching on or off summary in the label it
 * was built with.
 */
package app.chat;

import android.widget.CompoundButton;
import android.widget.TextView;

import app.account.NotificationHelper;
import app.telvidex.school.R;
import app.telvidex.school.SettingActivity;

public final class VibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView label;

    public VibrateSwitchListener(TextView label) {
        this.label = label;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = SettingActivity.DEFAULT_VALUE;
        NotificationHelper.setVibrate(isChecked);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so this listener does not block the main thread.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(compoundButton.getContext()).edit().putBoolean("pre_vibrate", isChecked).apply();
        int resId = isChecked ? R.string.summary_on_vibrate : R.string.summary_off_vibrate;
        this.label.setText(resId);
    }
}
