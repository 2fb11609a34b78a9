/*
 * Decides when to show a rate-this-app dialog, keeping usage state in the SharedPreferences file
 * named after the package. The constructor loads that state once. Each showRatingIfNeeded call
 * records the running version code, stamps the first-use date if it is absent, counts one use and
 * saves. It then shows the dialog only when enough time and uses have passed and the user has
 * neither declined nor rated. The static helpers at the end expose the flags, the activity and
 * saveState to package code such as the dialog's listener objects, which receive this rater.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AppPrefs;
import app.telvidex.school.MainActivity;
import app.telvidex.school.R;

import java.util.Date;

@SuppressLint("CommitPrefEdits")
public final class AppRater {
    private boolean ratedCurrentVersion;
    private boolean declinedToRate;
    private AppCompatActivity activity;
    /**
     * Held as Date objects but persisted as epoch milliseconds, with -1 standing for null.
     */
    private Date firstUseDate;
    private Date reminderRequestDate;
    private int useCount;
    private int sigEventCount;
    private int currentVersion;

    public AppRater(MainActivity activity) {
        this.activity = activity;
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), 0);
        // State is read only when the first-use key exists; on a first launch every field keeps
        // its Java default, so dates are null, counts zero and flags false.
        if (preferences.contains("APPIRATER_FIRST_USE_DATE")) {
            long storedTime = preferences.getLong("APPIRATER_FIRST_USE_DATE", -1L);
            // -1 is what saveState writes for a null date, so it maps back to null here.
            if (-1L != storedTime) {
                this.firstUseDate = new Date(storedTime);
            }

            storedTime = preferences.getLong("APPIRATER_REMINDER_REQUEST_DATE", -1L);
            if (-1L != storedTime) {
                this.reminderRequestDate = new Date(storedTime);
            }

            this.useCount = preferences.getInt("APPIRATER_USE_COUNT", 0);
            this.sigEventCount = preferences.getInt("APPIRATER_SIG_EVENT_COUNT", 0);
            this.currentVersion = preferences.getInt("APPIRATER_CURRENT_VERSION", 0);
            this.ratedCurrentVersion = preferences.getBoolean("APPIRATER_RATED_CURRENT_VERSION", false);
            this.declinedToRate = preferences.getBoolean("APPIRATER_DECLINED_TO_RATE", false);
        }

    }

    private void saveState() {
        // Rewrites every field under the same keys the constructor reads; apply() queues the write
        // without blocking the caller.
        SharedPreferences.Editor editor = this.activity.getSharedPreferences(this.activity.getPackageName(), 0).edit();
        editor.putLong("APPIRATER_FIRST_USE_DATE", this.firstUseDate != null ? this.firstUseDate.getTime() : -1L);
        editor.putLong("APPIRATER_REMINDER_REQUEST_DATE", this.reminderRequestDate != null ? this.reminderRequestDate.getTime() : -1L);
        editor.putInt("APPIRATER_USE_COUNT", this.useCount);
        editor.putInt("APPIRATER_SIG_EVENT_COUNT", this.sigEventCount);
        editor.putInt("APPIRATER_CURRENT_VERSION", this.currentVersion);
        editor.putBoolean("APPIRATER_RATED_CURRENT_VERSION", this.ratedCurrentVersion);
        editor.putBoolean("APPIRATER_DECLINED_TO_RATE", this.declinedToRate);
        int defaultFlag = AppPrefs.DEFAULT_FLAG;
        editor.apply();
    }

    public final void showRatingIfNeeded() {
        AppCompatActivity activity = this.activity;
        // Stays -1 if the package manager cannot find this package.
        int versionCode = -1;

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays -1
        }

        this.currentVersion = versionCode;
        // Set only on the first call, so the elapsed time below is measured from first use.
        if (this.firstUseDate == null) {
            this.firstUseDate = new Date();
        }

        // The use is counted and saved before the checks, so every call counts whether or not the
        // dialog appears.
        ++this.useCount;
        this.saveState();
        Date now = new Date();
        long elapsed = now.getTime() - this.firstUseDate.getTime();
        // 259200000 ms is 72 hours and 86400000 ms is 24 hours. Example: with first use at time T,
        // the tenth call at T plus 72 hours gives elapsed 259200000 and useCount 10, so those two
        // tests pass; the flag and reminder tests must also pass.
        if (elapsed >= 259200000L && this.useCount >= 10 && this.sigEventCount >= -1 && !this.declinedToRate && !this.ratedCurrentVersion && (this.reminderRequestDate == null || this.reminderRequestDate.getTime() - now.getTime() >= 86400000L)) {
            Dialog dialog = new Dialog(this.activity, R.style.dialog_special);
            AppUtils.setDialogDimAmount(dialog, 0.75F);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.anim_shake;
            Resources resources = this.activity.getResources();
            dialog.setContentView(R.layout.zappirater);
            dialog.findViewById(R.id.appirater_title);
            ((TextView) dialog.findViewById(R.id.appirater_message_area)).setText(resources.getString(R.string.APPIRATER_MESSAGE));
            Button rateButton;
            (rateButton = (Button) dialog.findViewById(R.id.appirater_rate_button)).setText(resources.getString(R.string.APPIRATER_RATE_BUTTON));
            Button cancelButton = (Button) dialog.findViewById(R.id.appirater_cancel_button);
            // Touches outside do not close the dialog; the back key still cancels it, which runs
            // the CancelDismissListener.
            dialog.setCanceledOnTouchOutside(false);
            rateButton.setOnClickListener(new MarketRateClickListener(this, dialog));
            cancelButton.setOnClickListener(new RateLaterClickListener(this, dialog));
            dialog.setOnCancelListener(new CancelDismissListener(this));
            dialog.show();
        }

    }

    /**
     * markDeclined and markRated change memory only; the change reaches preferences once
     * requestSave runs saveState.
     */
    static void markDeclined(AppRater appRater) {
        appRater.declinedToRate = true;
    }

    static void markRated(AppRater appRater) {
        appRater.ratedCurrentVersion = true;
    }

    static void requestSave(AppRater appRater) {
        appRater.saveState();
    }

    static AppCompatActivity getActivity(AppRater appRater) {
        return appRater.activity;
    }
}
