/*
 * Presents a first-run login screen whose Google button checks Google Play services and then
 * starts sign-in through SignInHelper with a result dispatcher. Between onStart and onStop a
 * broadcast receiver reacts to status messages. A code of 404 prompts an update and opens the
 * store page; other messages become short toasts while the screen is resumed; either way the
 * shared progress indicator is then dismissed. onCreate builds an InstantActivityLauncher that
 * gets activity results first and launches the next screen from startLoginFlow, so both depend on
 * onCreate having run. handleProfileUpdate turns a profile string array into launch data and
 * defers the rest to the UI thread.
 */
package app.telvidex.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.account.AccountManager2;
import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.telvidex.hi.FirstTimeNewUsrActivityInstant;
import app.billing.SignInHelper;
import app.chat.DeferredTaskRunnable;

public class FirstTimeLoginActivityInstant extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts true and is flipped by onResume and onPause. The receiver and isResumed read it, so
     * message toasts and the update prompt appear only while the screen is in the foreground, or
     * before its first pause.
     */
    private boolean resumed = true;
    protected String pendingLoginToken = null;

    public static final int NO_FLAGS = 0;
    /**
     * Created in onCreate. onActivityResult and startLoginFlow dereference it, so neither may run
     * before onCreate.
     */
    private FirstTimeNewUsrActivityInstant.InstantActivityLauncher activityResultHelper;

    private final IntentFilter intentFilter = new IntentFilter();

    {
        intentFilter.addAction("app.him.emsg");
        intentFilter.addAction("him.asdnm");
        intentFilter.addAction("him.lacd");
    }

    /**
     * Every failure inside is caught and printed, including a broadcast with no action, whose
     * equals call throws. A malformed broadcast therefore cannot crash the activity.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent i) {
            try {

                final String action = i.getAction();
                if (action.equals("app.him.emsg")) {
                    if (resumed) {

                        // A 404 code shows the update notice, opens the store page and finishes
                        // this screen instead of showing the message text.
                        if (i.getIntExtra("app.him.dt", -1) == 404) {
                            AppUtils.showLongToast(FirstTimeLoginActivityInstant.this, R.string.please_update_to_latest_version);
                            ChatDataHelper.openStorePage(FirstTimeLoginActivityInstant.this);
                            finish();
                        } else {
                            try {
                                // The text in "app.him.dt2" is shown unless "app.him.dt" is
                                // present and equals 555. A broadcast without that extra still
                                // shows its text, and a null text shows nothing.
                                if (!(i.hasExtra("app.him.dt") &&
                                      i.getIntExtra("app.him.dt", -1) == 555)) {
                                    final String info = i.getStringExtra("app.him.dt2");
                                    if (info != null) {
                                        AppUtils.showShortToast(FirstTimeLoginActivityInstant.this, info);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Runs for every message broadcast, resumed or not, so a pending progress
                    // indicator is closed even when no toast is shown.
                    ChatDataHelper.dismissProgress();
                } else if (action.equals("him.asdnm")) {
                    // Unlike the message action, this toast does not wait for the resumed flag.
                    AppUtils.showShortToast(FirstTimeLoginActivityInstant.this, i.getStringExtra("app.him.dt"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The launcher gets the first chance at each result; when it reports the result as
        // handled, the superclass never sees it.
        if (activityResultHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_login_facebook:

                break;

            case R.id.bt_login_google:

                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

                // Compares the installed services against the version the client library was built
                // with.
                final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this, GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                if (resultCode != ConnectionResult.SUCCESS) {

                    // When the error is recoverable and the resolution dialog is shown (request
                    // code 777), no toast appears; otherwise the error string is toasted. In both
                    // cases sign-in is not started.
                    if (!com.google.android.gms.common.GooglePlayServicesUtilLight.isUserRecoverableError(resultCode)
                            || !googleApiAvailability.showErrorDialogFragment(this, resultCode, 777, null)) {
                        Toast.makeText(this, GoogleApiAvailability.getInstance().getErrorString(resultCode), Toast.LENGTH_LONG).show();
                    }
                    return;
                }

                SignInHelper.signIn(this, new ResultDispatcher2(this, 2));
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager2.getInstance(this);
        AppUtils.setStatusBarTransparent(this, false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must precede any activity result and any startLoginFlow call, since both use this
        // launcher.
        activityResultHelper = new FirstTimeNewUsrActivityInstant.InstantActivityLauncher();

        setContentView(R.layout.first_time_login_instant);
        Window window = getWindow();


        View googleButton = window.findViewById(R.id.bt_login_google);
        googleButton.setOnClickListener(this);

        ImageView welcome = (ImageView) window.findViewById(R.id.welcome_logo);

        RelativeLayout facebookAndGooleButton = (RelativeLayout) window.findViewById(R.id.bt_login_googleandInstagram_rl);


        facebookAndGooleButton.setOnClickListener(this);

        // Preset so a caller receives RESULT_FIRST_USER if this screen finishes without setting
        // another result.
        setResult(RESULT_FIRST_USER);

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Lets Google Play services prompt the user to install or update them when missing or
        // outdated; the returned task is not awaited.
        availability.makeGooglePlayServicesAvailable(FirstTimeLoginActivityInstant.this);
        AppUtils.fetchLocation(this, new LocationResultCallbackInstant(this));

    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected final void onPause() {

        resumed = false;
        super.onPause();
    }

    @Override
    protected final void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // On API 26 and later the flags overload marks the receiver as not exported, so broadcasts
        // from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 26) registerReceiver(messageReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    protected final void onStop() {
        super.onStop();

        // Balances the registration in onStart, and closes any progress indicator so it does not
        // outlive the visible screen.
        unregisterReceiver(messageReceiver);
        ChatDataHelper.dismissProgress();
    }


    /**
     * Reads the user id from profile1[1] and the display name from profile1[2], so the array needs
     * at least three entries. The login result travels in the callback both raw and as an MD5 hex
     * digest, and the prepared builder is launched through the activity's launcher.
     */
    public static void startLoginFlow(FirstTimeLoginActivityInstant firstTimeLoginActivity, int loginUserType, String loginId,
                                      String[] profile1, String loginResult, FirstTimeNewUsrActivityInstant.InstantActivityLauncher.InstantLaunchIntentBuilder builder) {
        String userId = profile1[1];
        String passwordMd5 = AppUtils.md5Hex(loginResult);
        String userName = profile1[2];
        firstTimeLoginActivity.activityResultHelper.launch(firstTimeLoginActivity, builder, new FirstTimeLoginResultCallback(firstTimeLoginActivity, loginUserType, passwordMd5, userId, loginResult, loginId, userName));
    }

    static boolean isResumed(FirstTimeLoginActivityInstant s) {
        return s.resumed;
    }

    /**
     * Only loginUserType 4 does any work; 2, 3 and every other value return without effect. For 4,
     * profile must be a String[] with at least five entries: index 3 is the display name and index
     * 4 the photo address. A wrong type or a short array is caught and printed, and nothing is
     * posted.
     */
    static void handleProfileUpdate(final FirstTimeLoginActivityInstant s, final int loginUserType, String loginId, Object profile) {

        switch (loginUserType) {
            case 2:
                break;
            case 3:
                break;
            case 4:
                try {
                    final String[] profile3 = (String[]) profile;
                    final String name = profile3[3];
                    FirstTimeNewUsrActivityInstant.InstantActivityLauncher.InstantLaunchIntentBuilder builder = new FirstTimeNewUsrActivityInstant.InstantActivityLauncher.InstantLaunchIntentBuilder(s);
                    builder.setUserName(name);
                    final String photo = profile3[4];
                    // TextUtils.isEmpty covers both null and "", so either falls back to the
                    // bundled default avatar.
                    Uri loadUri = TextUtils.isEmpty(photo) ? null : Uri.parse(photo);
                    if (loadUri != null) {
                        builder.setAvatarUrl(loadUri.toString());
                    } else {
                        Resources res = s.getResources();
                        loadUri = Uri.parse("android.resource://" + res.getResourcePackageName(R.drawable.avatar_unknown_default) + '/' + res.getResourceTypeName(R.drawable.avatar_unknown_default) + '/' + res.getResourceEntryName(R.drawable.avatar_unknown_default));
                        builder.setAvatarUrl(loadUri.toString());
                    }
                    // Posted to the UI thread, so the remaining work runs there even when this
                    // method is called from a background callback.
                    s.runOnUiThread(new DeferredTaskRunnable(s, loginUserType, name, profile3, loginId, builder));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }

    }





}
