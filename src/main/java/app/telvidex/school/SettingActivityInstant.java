/*
 * Builds the same activity_setting screen as SettingActivity, but reads the vibrate state from
 * NotificationPrefs and assigns a different listener to each row. onCreate mirrors the toolbar for
 * right-to-left locales, loads preferences before it reads the vibrate flag, and hides the notify
 * row on Android 8.0 and later. It does not fill the membership labels. onActivityResult takes
 * request codes 101 to 103 without acting on them and passes every other code to super.
 * InstantConfirmDialogFragment builds a yes/cancel dialog from its arguments.
 */
package app.telvidex.school;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import app.account.NotificationPrefs;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.chat.ActionClickListener;
import app.chat.ClickDispatcher2;
import app.chat.DialogButtonListener;
import app.chat.DismissListener;
import app.chat.MenuClickListener;
import app.chat.MultiClickListener;
import app.chat.ProfileMenuClickListener;
import app.chat.SettingCheckedListener;
import app.chat.SettingSecondaryClickListener;
import app.chat.SettingsClickListener;

import com.velbetro.sayhi.SwipeActionBarActivity;

public class SettingActivityInstant extends SwipeActionBarActivity {
    public static final int DEFAULT_VALUE = 0;

    public SettingActivityInstant() {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        AppUtils.setStatusBarTransparent(this, false);

        // Right-to-left locales get a mirrored toolbar and a right-pointing navigation icon; all
        // other locales are pinned to left-to-right.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Preferences are loaded at most once, and they must be in place before isVibrate is read
        // on the next lines.
        if (!NotificationPrefs.isPrefsLoaded()) {
            NotificationPrefs.loadPrefs(this);
        }
        TextView tv = findViewById(R.id.tv_vibrate);
        final boolean v = NotificationPrefs.isVibrate();
        tv.setText(v
                ? R.string.summary_on_vibrate
                : R.string.summary_off_vibrate);
        final ToggleButton tb = findViewById(R.id.tb_vibrate);
        tb.setBackgroundDrawable(
                androidx.core.content.ContextCompat.getDrawable(this, R.drawable.selector_toggle));
        // The checked state is set before the listener is attached, so restoring the stored value
        // does not fire SettingCheckedListener.
        tb.setChecked(v);
        tb.setOnCheckedChangeListener(new SettingCheckedListener(this));

        if (Build.VERSION.SDK_INT >= 26) {
            findViewById(R.id.notify).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_share).setOnClickListener(new ActionClickListener(this, 6));
        findViewById(R.id.tv_logout).setOnClickListener(new ClickDispatcher2(this, 7));
        findViewById(R.id.tv_about).setOnClickListener(new MultiClickListener(this, 9));
        findViewById(R.id.tv_account).setOnClickListener(new SettingsClickListener(this, 6));

        findViewById(R.id.vip1).setOnClickListener(new ProfileMenuClickListener(this, 7));
        findViewById(R.id.vip2).setOnClickListener(new MenuClickListener(this, 5));
        findViewById(R.id.super_like).setOnClickListener(new DismissListener(this, 7));
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 101, 102 and 103 stop here: they never reach super, and nothing on screen changes
        // for them.
        if (requestCode == 101) {
        } else if (requestCode == 102) {
        } else if (requestCode == 103) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes through ActivityFinisher; the call still goes on to super, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            ActivityFinisher.finish(this, false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The arguments must be set before the dialog is created, with t holding the title and c the
     * message; a missing key leaves that part of the dialog null.
     */
    public static class InstantConfirmDialogFragment extends androidx.fragment.app.DialogFragment {
        public static final int DIALOG_DEFAULT = 0;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            String title = getArguments().getString("t");
            String message = getArguments().getString("c");
            b.setTitle(title);
            b.setMessage(message);
            b.setPositiveButton(app.telvidex.school.R.string.yes, new DialogButtonListener(this, 1));
            b.setNegativeButton(app.telvidex.school.R.string.cancel, new SettingSecondaryClickListener());
            return b.create();
        }
    }
}
