/*
 * Runs the same three-step first-time profile screen on the same layout, but without picking or
 * cropping a photo: the avatar arrives as a URI string in the "o" extra and is only displayed. The
 * int field step drives refreshStepViews. Back presses lower the step through a dispatcher
 * callback on Android 13 and later, or through onKeyDown on older versions. The continue button's
 * listener receives the launch Intent along with the name field and the date picker. Static
 * accessors expose step, userName, avatarUrl and the back callback, and InstantActivityLauncher
 * starts the screen and delivers one result.
 */
package app.telvidex.hi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.Calendar;

import app.billing.AppUtils;
import callback.ResultCallback;
import flags.BitUtils;

public class FirstTimeNewUsrActivityInstant extends AppCompatActivity {
    private ImageView profileImage;
    /**
     * Both stay null until setUserName and setAvatarUrl are called; onCreate does not fill them
     * from the extras.
     */
    private String avatarUrl = null, userName = null;
    /**
     * Current step, 1 to 3; refreshStepViews must run after each change.
     */
    private int step = 1;
    private OnBackPressedCallback backCallback;
    public static final class FirstTimeStep { public static final Integer STEP1 = 1, STEP2 = 2, STEP3 = 3; }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firsttime_usr);
        AppUtils.setStatusBarTransparent(this, false);
        // Only Android 13 (TIRAMISU) and later use the dispatcher callback; older versions rely on
        // onKeyDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Step 3 goes to 2. At step 2 a visible keyboard is hidden first and the step
                    // stays, so another press is needed to reach 1. At step 1 the activity
                    // finishes.
                    if (!(BitUtils.matches(step, 1))) {
                        if ((BitUtils.matches(step, 3))) {
                            step = 2;
                        } else if ((BitUtils.matches(step, 2))) {
                            if (AppUtils.isKeyboardShown(FirstTimeNewUsrActivityInstant.this)) {
                                final EditText etName = findViewById(R.id.inputname_et);
                                AppUtils.hideKeyboard(FirstTimeNewUsrActivityInstant.this, etName);
                            } else {
                                step = 1;
                            }
                        } else {
                            step = 1;
                        }
                        refreshStepViews();
                    } else {
                        finish();
                    }
                }
            };
            // Added disabled, so it only takes back presses once enabled through getBackCallback.
            backCallback.setEnabled(false);
            getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
        profileImage = findViewById(android.R.id.icon);
        DatePicker datePicker = findViewById(R.id.datePicker);
        Calendar calendar = Calendar.getInstance();
        // Opens the picker 18 years before today, on the same month and day, with no change
        // listener.
        datePicker.init(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        Intent intent = getIntent();
        final EditText etName = findViewById(R.id.inputname_et);
        // "n" is written by InstantLaunchIntentBuilder.setUserName.
        if (intent.hasExtra("n")) {
            etName.setText(intent.getStringExtra("n"));
        }
        String avatarExtra;
        // "o" is written by setAvatarUrl; the string is parsed as a URI and loaded into the avatar
        // view with Glide.
        if (intent.hasExtra("o")) {
            avatarExtra = intent.getStringExtra("o");
            Uri uri = Uri.parse(intent.getStringExtra("o"));
            Glide.with(this).load(uri).into(profileImage);
        } else {
            avatarExtra = intent.getStringExtra("o");
        }
        final Button continueButton = findViewById(R.id.continue_btn);
        // The listener receives the launch Intent too, so it can read the launch extras.
        continueButton.setOnClickListener(new app.telvidex.school.FirstTimeNextClickListener(this, etName, datePicker, intent));
        // Applies the step 1 layout, since step starts at 1.
        refreshStepViews();
    }

    /**
     * Shows only the current step's views: the logo at step 1, the avatar and name field at step
     * 2, and the birth label and date picker at step 3. The step dots and button text are updated
     * to match.
     */
    private void refreshStepViews() {
        final ImageView step2Iv = findViewById(R.id.step_dot_iv_2);
        final ImageView step3Iv = findViewById(R.id.step_dot_iv_3);
        final ImageView logoIv = findViewById(R.id.welcome_logo);
        final Button continueButton = findViewById(R.id.continue_btn);
        final EditText etName = findViewById(R.id.inputname_et);
        final TextView tvBirth = findViewById(R.id.birth_tv);
        final DatePicker datePicker = findViewById(R.id.datePicker);
        if ((BitUtils.matches(step, 1))) {
            if (AppUtils.isKeyboardShown(this)) {
                AppUtils.hideKeyboard(FirstTimeNewUsrActivityInstant.this, etName);
            }
            continueButton.setText(R.string.complete_profile);
            logoIv.setVisibility(View.VISIBLE);
            step2Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_uncompleted));
            profileImage.setVisibility(View.GONE);
            etName.setVisibility(View.GONE);
            tvBirth.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        } else if ((BitUtils.matches(step, 2))) {
            continueButton.setText(R.string.next_step);
            logoIv.setVisibility(View.GONE);
            step2Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_now_or_completed));
            step3Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_uncompleted));
            profileImage.setVisibility(View.VISIBLE);
            etName.setVisibility(View.VISIBLE);
            tvBirth.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        } else if ((BitUtils.matches(step, 3))) {
            AppUtils.hideKeyboard(FirstTimeNewUsrActivityInstant.this, etName);
            continueButton.setText(R.string.done_register);
            logoIv.setVisibility(View.GONE);
            step2Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_now_or_completed));
            step3Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_now_or_completed));
            profileImage.setVisibility(View.GONE);
            etName.setVisibility(View.GONE);
            tvBirth.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling without the dispatcher: step 3 goes to 2, and step 2 goes straight to 1
        // even with the keyboard open. True consumes the press; at step 1 the press goes to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !(BitUtils.matches(step, 1))) {
            if ((BitUtils.matches(step, 3))) {
                step = 2;
            } else if ((BitUtils.matches(step, 2))) {
                step = 1;
            } else {
                step = 1;
            }
            refreshStepViews();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Accessors used by the screen's listeners
    public static String getUserName(FirstTimeNewUsrActivityInstant instant) {
        return instant.userName;
    }

    public static Integer getStep(FirstTimeNewUsrActivityInstant instant) {
        return instant.step;
    }

    public static OnBackPressedCallback getBackCallback(FirstTimeNewUsrActivityInstant instant) {
        return instant.backCallback;
    }

    public static String getAvatarUrl(FirstTimeNewUsrActivityInstant instant) {
        return instant.avatarUrl;
    }

    public static void setUserName(FirstTimeNewUsrActivityInstant instant, String name) {
        instant.userName = name;
    }

    /**
     * Does not redraw the screen; call refreshSteps afterwards.
     */
    public static void setStep(FirstTimeNewUsrActivityInstant instant, int step) {
        instant.step = step;
    }

    public static void setAvatarUrl(FirstTimeNewUsrActivityInstant instant, String url) {
        instant.avatarUrl = url;
    }

    public static void refreshSteps(FirstTimeNewUsrActivityInstant instant) {
        instant.refreshStepViews();
    }

    /**
     * The same single-request launcher as in FirstTimeNewUsrActivity, starting this screen with
     * request code 722.
     */
    public static final class InstantActivityLauncher {
        private int requestCode;
        private ResultCallback resultCallback = null;

        public final boolean handleActivityResult(
                int requestCode_, int resultCode, Intent data) {
            // Acts only on its own request code while a callback is pending, clearing the callback
            // before calling it: 0 with the data on RESULT_OK, otherwise 128 with null.
            if (requestCode == requestCode_ && resultCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    final ResultCallback callback = resultCallback;
                    resultCallback = null;
                    callback.onResult(0, data);
                } else {
                    final ResultCallback callback = resultCallback;
                    resultCallback = null;
                    callback.onResult(128, null); //error
                }
                return true;
            }
            return false;
        }

        public final void launch(Activity activity, InstantLaunchIntentBuilder intentBuilder, ResultCallback callback) {
            // Ignored while a previous launch is still waiting for its result.
            if (resultCallback != null) {
                return;
            }
            requestCode = 722;
            resultCallback = callback;
            activity.startActivityForResult(intentBuilder.intent, requestCode);
        }

        /**
         * Builds the launch Intent with the "n" and "o" extras that onCreate reads.
         */
        public static final class InstantLaunchIntentBuilder {
            private final Intent intent;

            public InstantLaunchIntentBuilder(Activity activity) {
                this.intent = new Intent(activity, FirstTimeNewUsrActivityInstant.class);
            }

            public final void setUserName(String n) {
                intent.putExtra("n", n);
            }

            public final void setAvatarUrl(String url) {
                intent.putExtra("o", url);
            }
        }
    }
}
