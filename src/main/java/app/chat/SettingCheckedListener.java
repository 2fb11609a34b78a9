/*
 * Switch listener for the instant settings screen that ignores the new checked state and shows the
 * login dialog on every toggle.
 */
package app.chat;

import android.widget.CompoundButton;

import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.SettingActivityInstant;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivityInstant activity;

    public SettingCheckedListener(SettingActivityInstant settingActivityInstant) {
        this.activity = settingActivityInstant;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Neither the button nor z is read, so checking and unchecking behave alike.
        MainActivityInstant.showLoginDialogFromActivity(this.activity);
    }
}
