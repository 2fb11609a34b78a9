/*
 * Builds the settings screen from activity_setting and keeps its rows in step with stored state.
 * onCreate sets the toolbar direction and loads notification preferences before it reads the
 * vibrate flag. It then attaches a click listener to each row and fills three membership labels
 * from ChatDataHelper through refreshMembershipLabels. When a screen started with request code
 * 101, 102 or 103 returns, onActivityResult refreshes only the matching label.
 * ConfirmDialogFragment is a separate yes/cancel dialog whose title and message come from its
 * arguments.
 */
package app.telvidex.school;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import app.account.ChatDataHelper;
import app.account.NotificationHelper;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.chat.ActionClickListener;
import app.chat.ClickDispatcher2;
import app.chat.DismissListener;
import app.chat.MenuClickListener;
import app.chat.MultiClickListener;
import app.chat.ProfileMenuClickListener;
import app.chat.SettingDialogClickListener;
import app.chat.SettingDialogClickListener2;
import app.chat.SettingsClickListener;
import app.chat.VibrateSwitchListener;

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.text.DateFormat;

public class SettingActivity extends SwipeActionBarActivity {
    public static final int DEFAULT_VALUE = 0;

    public SettingActivity() {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        AppUtils.setStatusBarTransparent(this, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Right-to-left locales get a mirrored toolbar and a right-pointing navigation icon; all
        // other locales are pinned to left-to-right rather than left to inherit a direction.
        if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setSupportActionBar(toolbar);
        // The title is blanked so no activity label appears beside the up arrow, which
        // onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Preferences are loaded at most once, and they must be in place before isVibrate is read
        // below.
        if (!NotificationHelper.isPrefsLoaded()) {
            NotificationHelper.loadPrefs(this);
        }
        TextView tv = findViewById(R.id.tv_vibrate);
        final boolean v = NotificationHelper.isVibrate();
        tv.setText(v
                ? R.string.summary_on_vibrate
                : R.string.summary_off_vibrate);
        final ToggleButton tb = findViewById(R.id.tb_vibrate);
        tb.setBackgroundDrawable(
                androidx.core.content.ContextCompat.getDrawable(this, R.drawable.selector_toggle));
        // The stored state is set before the listener is attached, so restoring it does not fire
        // the listener as if the user had flipped the switch.
        tb.setChecked(v);
        tb.setOnCheckedChangeListener(new VibrateSwitchListener(tv));

        // From Android 8.0 (API 26) the notify row is set to GONE, which also frees its layout
        // space.
        if (Build.VERSION.SDK_INT >= 26) { // Build.VERSION_CODES.O
            View v_AppUtils = findViewById(R.id.notify);
            v_AppUtils.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_share).setOnClickListener(new MultiClickListener(this, 8));
        findViewById(R.id.tv_logout).setOnClickListener(new SettingsClickListener(this, 5));
        findViewById(R.id.tv_about).setOnClickListener(new ProfileMenuClickListener(this, 6));
        findViewById(R.id.tv_account).setOnClickListener(new MenuClickListener(this, 4));

        // Each of the three label groups is filled once here; 1, 2 and 3 are the only values
        // refreshMembershipLabels acts on.
        refreshMembershipLabels(1);
        refreshMembershipLabels(2);
        refreshMembershipLabels(3);

        findViewById(R.id.vip1).setOnClickListener(new DismissListener(this, 6));
        findViewById(R.id.vip2).setOnClickListener(new ActionClickListener(this, 5));
        findViewById(R.id.super_like).setOnClickListener(new ClickDispatcher2(this, 6));

    }

    /**
     * Sets one pair of labels for which = 1 (cooldown), 2 (pause) or 3 (superlike count); any
     * other value changes nothing. In each case an active state shows its detail in text_check_bar
     * with a case-specific colour on the second label. An inactive state shows the purchase prompt
     * with both labels in button_white.
     */
    private void refreshMembershipLabels(int which) {
        int currentNightMode = getResources().getConfiguration().uiMode;
        switch (which) {
            case 1:
                TextView tv_vip1 = findViewById(R.id.tv_vip1);
                TextView tv_cooldown = findViewById(R.id.tv_superhim);
                // While the cooldown is active, the label shows blockUntil through
                // formatSameDayTime against ChatDataHelper.getElapsedTime(): the short time if
                // both fall on the same day, otherwise the short date. For example, a limit later
                // that day reads as a time and one on the next day as a date.
                if (ChatDataHelper.isCooldownActive()) {
                    tv_vip1.setText(getString(R.string.membership_eye_expired,
                            DateUtils.formatSameDayTime(ChatDataHelper.blockUntil,
                                    ChatDataHelper.getElapsedTime(), DateFormat.SHORT,
                                    DateFormat.SHORT)));
                    tv_vip1.setTextColor(getResources().getColor(R.color.text_check_bar));
                    tv_cooldown.setTextColor(getResources().getColor(R.color.setting_vip1_textcolor));
                } else {
                    tv_vip1.setText(R.string.privilege_purchase);
                    tv_vip1.setTextColor(getResources().getColor(R.color.button_white));
                    tv_cooldown.setTextColor(getResources().getColor(R.color.button_white));
                }
                break;
            case 2:
                TextView tv_vip2 = findViewById(R.id.tv_vip2);
                TextView tv_pause = findViewById(R.id.tv_wholikeme);
                if (ChatDataHelper.isPauseActive()) {
                    tv_vip2.setText(getString(R.string.membership_eye_expired,
                            DateUtils.formatSameDayTime(ChatDataHelper.pauseUntil,
                                    ChatDataHelper.getElapsedTime(), DateFormat.SHORT,
                                    DateFormat.SHORT)));
                    tv_vip2.setTextColor(getResources().getColor(R.color.text_check_bar));
                    tv_pause.setTextColor(getResources().getColor(R.color.setting_vip2_textcolor));
                } else {
                    tv_vip2.setText(R.string.privilege_purchase);
                    tv_vip2.setTextColor(getResources().getColor(R.color.button_white));
                    tv_pause.setTextColor(getResources().getColor(R.color.button_white));
                }
                break;
            case 3:
                TextView tv_superlike = findViewById(R.id.tv_superlike);
                TextView gear_superlike = findViewById(R.id.tv_mysuperlike);
                // Any count above zero is shown; for example, 3 is passed as the argument of
                // superlike_count_left. A count of zero or below falls back to the purchase
                // prompt.
                int unreadCount = ChatDataHelper.unreadCount;
                if (unreadCount > 0) {
                    tv_superlike.setText(getString(R.string.superlike_count_left,
                            unreadCount));
                    tv_superlike.setTextColor(getResources().getColor(R.color.text_check_bar));
                    gear_superlike.setTextColor(getResources().getColor(R.color.setting_vipsuperlike_textcolor));
                } else {
                    tv_superlike.setText(R.string.privilege_purchase);
                    tv_superlike.setTextColor(getResources().getColor(R.color.button_white));
                    gear_superlike.setTextColor(getResources().getColor(R.color.button_white));
                }
                break;
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are not examined for the three label request codes, so the
        // label is refreshed whether the started screen succeeded or was cancelled; only other
        // codes reach super.
        if (requestCode == 101) {
            refreshMembershipLabels(1);
        } else if (requestCode == 102) {
            refreshMembershipLabels(2);
        } else if (requestCode == 103) {
            refreshMembershipLabels(3);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes through ActivityFinisher, and the item is still passed on to
        // super, whose return value is returned.
        if (item.getItemId() == android.R.id.home) {
            ActivityFinisher.finish(this, false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The arguments must be set before the dialog is created, with the title under t and the
     * message under c; a missing key leaves that part null. Because the text lives in the
     * arguments bundle, it comes back when the fragment is recreated.
     */
    public static class ConfirmDialogFragment extends androidx.fragment.app.DialogFragment {
        public static final int DIALOG_DEFAULT = 0;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            String title = getArguments().getString("t");
            String message = getArguments().getString("c");
            b.setTitle(title);
            b.setMessage(message);
            b.setPositiveButton(app.telvidex.school.R.string.yes, new SettingDialogClickListener2(this));
            b.setNegativeButton(app.telvidex.school.R.string.cancel, new SettingDialogClickListener());
            return b.create();
        }
    }
}
