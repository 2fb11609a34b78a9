/*
 * Robolectric tests that drive the sign-in and sign-up screens and check what each screen starts,
 * shows, returns and saves, against a BackendServer started fresh for each test. setUp starts that
 * server and the app; tearDown clears the Google sign-in account, logs the AccountManager
 * singleton out and stops the server, so no test sees another's account. registerOnServer puts an
 * account on the server before a screen logs in to it, and pickAndCropPhoto walks the photo
 * dialogs of a sign-up form. Work that reaches the server finishes on other threads, so waitFor
 * idles the main looper in steps until a condition holds. Results are read back from the finished
 * activity, the "rxs" preferences, the static AccountManager.authToken and the server's own
 * lookups.
 */
package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.ProfileInformationCache;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.AccountManager2;
import app.billing.AppUtils;
import app.match.DeleteAccountRequest;
import app.telvidex.hi.FirstTimeNewUsrActivity;
import app.telvidex.hi.FirstTimeNewUsrActivityInstant;
import stubs.backend.BackendServer;

/**
 * The login gate, the guest entry, Google and Facebook log-in, sign-up (full and Instant), the
 * terms link and the forced update, through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInJobsTest {
    /**
     * Created in each setUp and stopped in tearDown; tests ask it for the id it stores for a
     * nickname (findUser), for the photos of an id, for its base URL, and to complete a deletion.
     */
    private BackendServer server;

    /**
     * The server starts before the app because JobTestSupport.startApp takes it, so the app under
     * test talks to this test's own server.
     */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        Application app = JobTestSupport.startApp(server);
    }

    @After
    public void tearDown() {
        // Cleared first so that a Google test that set an account does not leave it for the next
        // test's sign-in.
        GoogleSignIn.setSignInAccount(null);
        // Ends any session a test left logged in on the singleton before its server goes away.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        server.stop();
    }

    /** Play services present on the device (the sandbox has none, so the library reports them missing). */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class ShadowPlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Checks the condition up to 200 times; each pass runs 50 ms of main-looper time and then
     * sleeps 50 ms of real time, so replies from other threads can arrive and the main-thread
     * tasks they post can run. After about 10 seconds it returns without error, and the assertions
     * that follow report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The Google account the stand-in's sign-in answers with. */
    private static GoogleSignInAccount googleAccount(String id, String email, String name, String photo) throws Exception {
        // The given id, e-mail, name and photo become JSON fields; the id is written under a
        // second key as well, the expiration is "0" and the granted scopes are an empty array.
        // GoogleSignIn.setSignInAccount then hands the resulting account to the sign-in that the
        // test answers next.
        return GoogleSignInAccount.zab(new org.json.JSONObject().put("id", id).put("email", email)
                .put("displayName", name).put("photoUrl", photo).put("expirationTime", "0")
                .put("obfuscatedIdentifier", id).put("grantedScopes", new org.json.JSONArray()).toString());
    }

    /** An account the backend already has, made as a first login with a name makes it; then logged out. */
    private void registerOnServer(int type, String pwd, String h, String nickname) throws Exception {
        // Creates the account through a first login that carries a nickname and logs out
        // afterwards, so the screen under test starts with nothing stored while the server already
        // knows the user.
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        // The callback puts the result code into the one-slot queue; the nickname, 1 and "US"
        // travel with this first login.
        AccountManager.getInstance(app).loginWithCredentials(type, pwd, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, "US", null, null, null, null, null, 0L);
        // 0 is the code every successful login in this file waits for; if nothing comes within 20
        // seconds, poll returns null and the assertion fails.
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        // The login reports its code before the manager's private inProgress flag drops, so this
        // loop reads the flag by reflection and waits until it is false; only then does logout
        // run, after the login has ended.
        java.lang.reflect.Field busy = AccountManager.class.getDeclaredField("inProgress");
        busy.setAccessible(true);
        while ((boolean) busy.get(AccountManager.getInstance(app))) Thread.sleep(20);
        AccountManager.getInstance(app).logout();
    }

    /** MainActivity with no account stored, and the screen it opens for a result. */
    private IntentForResult openLoginGate() {
        // setup() takes MainActivity through create, start and resume with no stored account; the
        // idle lets its posted work run before the started screen is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if MainActivity started nothing for a result.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** A photo: the photo view's dialog, the gallery, then the crop screen's answer with a file of these bytes. */
    private static void pickAndCropPhoto(FirstTimeNewUsrActivity signUp, byte[] bytes) throws Exception {
        // Clicking the photo view opens a dialog; button1 is its positive button, and the idle
        // lets the next dialog appear.
        signUp.findViewById(android.R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(signUp).getNextStartedActivityForResult().intent;
        // The gallery answers OK with a content URI, after which the form starts the crop screen,
        // read on the next lines.
        shadowOf(signUp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(signUp).getNextStartedActivityForResult().intent;
        // The given bytes go into a temp file; the crop answer carries its path under "rpath", the
        // same content URI under "ruri", and AppUtils.md5Hex of that path under "md5".
        File photo = File.createTempFile("crop", ".jpg");
        Files.write(photo.toPath(), bytes);
        shadowOf(signUp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("rpath", photo.getPath())
                .putExtra("ruri", "content://media/external/images/7").putExtra("md5", AppUtils.md5Hex(photo.getPath())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withNoAccountMainActivityOpensTheLoginScreenForResult995() {
        // The request code 995 lets MainActivity tell the login screen's result apart from its
        // other results.
        IntentForResult login = openLoginGate();
        assertEquals(FirstTimeLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(995, login.requestCode);
    }

    @Test
    public void theTouristButtonOpensTheGuestScreen() {
        // The login screen is built from the intent MainActivity sent, as it would be opened on a
        // device.
        Activity login = Robolectric.buildActivity(FirstTimeLoginActivity.class, openLoginGate().intent).setup().get();
        login.findViewById(R.id.bt_tourist_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns the next started intent and removes it from the shadow's
        // list.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TouristMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signUpRefusesAnEmptyNameAndAnUnder18BirthDate() throws Exception {
        // The name extra holds spaces only, to check that the form trims the name before accepting
        // it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FirstTimeNewUsrActivity.class).putExtra("n", "  ");
        FirstTimeNewUsrActivity signUp = Robolectric.buildActivity(FirstTimeNewUsrActivity.class, start).setup().get();
        Button next = signUp.findViewById(R.id.continue_btn);
        next.performClick(); // logo step -> name and photo step
        next.performClick(); // a name of spaces only
        assertEquals(signUp.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());
        // The button still reads next_step, so the refused name kept the form on the name step.
        assertEquals(signUp.getString(R.string.next_step), next.getText().toString());

        signUp.<android.widget.EditText>findViewById(R.id.inputname_et).setText("Zoe");
        // The photo has to be picked before the next click moves on to the birth date.
        pickAndCropPhoto(signUp, new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        next.performClick(); // name and photo given -> birth-date step
        assertEquals(signUp.getString(R.string.done_register), next.getText().toString());

        DatePicker picker = signUp.findViewById(R.id.datePicker);
        Calendar now = Calendar.getInstance();
        // If today is in year Y, the picker shows the same month and day in Y-17, which is 17
        // years to the day; the form refuses it with a toast and stays open.
        picker.updateDate(now.get(Calendar.YEAR) - 17, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        next.performClick();
        assertEquals(signUp.getString(R.string.title_birthday_more_than_eighteen), ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());

        // Year Y-30, day 1 of the current month is at least 29 years back, so the form accepts it
        // and finishes.
        picker.updateDate(now.get(Calendar.YEAR) - 30, now.get(Calendar.MONTH), 1);
        next.performClick();
        assertTrue(signUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        Calendar born = Calendar.getInstance();
        // The "b" extra holds the birth date in epoch milliseconds; read back into a Calendar it
        // gives year Y-30.
        born.setTimeInMillis(shadowOf(signUp).getResultIntent().getLongExtra("b", 0));
        assertEquals(now.get(Calendar.YEAR) - 30, born.get(Calendar.YEAR));
        assertEquals("Zoe", shadowOf(signUp).getResultIntent().getStringExtra("n"));
    }

    @Test
    public void theTermsLinkOpensThePolicyPage() {
        // Built without a starting intent, since the terms link doesn't depend on how the screen
        // was opened.
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_terms).performClick();

        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(SafetyTipsActivityInstant.class.getName(), terms.getComponent().getClassName());
        // The policy URL and the title the screen shows travel under two extras; the title is the
        // sign_up_term_button string.
        assertEquals("https://privacy.example/privacy_policy.html", terms.getStringExtra("app.him.dt"));
        assertEquals(login.getString(R.string.sign_up_term_button), terms.getStringExtra("app.him.dt2"));
    }

    @Test
    public void aForcedUpdateMessageAsksForTheNewVersionAndOpensTheStore() {
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
        // The broadcast carries code 404 under "app.him.dt"; Robolectric hands broadcasts to
        // receivers through the main looper, so the idle that follows is what delivers it.
        login.sendBroadcast(new Intent("app.him.emsg").putExtra("app.him.dt", 404));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.please_update_to_latest_version), ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a VIEW of a market URI with the package id app.telvidex.hi.
        assertEquals("market://details?id=app.telvidex.hi", store.getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void googleLogInOfAKnownAccountReturnsOkToMainActivity() throws Exception {
        // Registered with login type 4, the MD5 hex of the Google id as the password and the
        // e-mail as the second credential, which is how the Google path must log in for the server
        // to find the same account.
        registerOnServer(4, AppUtils.md5Hex("g-1017"), "gina@mail.example", "Gina");
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();

        login.findViewById(R.id.bt_login_google).performClick();
        // Set after the click that starts the sign-in and before its result is delivered, so the
        // result the screen handles carries this account.
        GoogleSignIn.setSignInAccount(googleAccount("g-1017", "gina@mail.example", "Gina", ""));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Besides RESULT_OK, the screen's answer to MainActivity sets the "app.him.dt" boolean to
        // true.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("app.him.dt", false));
        SharedPreferences saved = login.getSharedPreferences("rxs", 0);
        // The saved login type (4) and the e-mail match the registration, and the session token is
        // the id the server holds for the registered nickname.
        assertEquals(4, saved.getInt("rLaN", 0));
        assertEquals("gina@mail.example", saved.getString("fU", ""));
        assertEquals(server.findUser("Gina"), AccountManager.authToken);
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void instantGoogleLogInOfANewUserSignsUpWithTheGoogleNameAndReturnsOk() throws Exception {
        // The photo URL points at the test server, and the sign-up form is expected to receive it
        // unchanged under "o".
        String photo = server.baseUrl() + "/ph/g-2024.jpg";
        FirstTimeLoginActivityInstant login = Robolectric.buildActivity(FirstTimeLoginActivityInstant.class).setup().get();
        login.findViewById(R.id.bt_login_google).performClick();
        GoogleSignIn.setSignInAccount(googleAccount("g-2024", "ida@mail.example", "Ida", photo));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // getNextStartedActivityForResult removes what it returns, and a lambda cannot assign a
        // local, so the condition keeps the screen it found in a one-element array.
        IntentForResult[] signUp = new IntentForResult[1];
        waitFor(() -> (signUp[0] = shadowOf(login).getNextStartedActivityForResult()) != null);

        assertEquals(FirstTimeNewUsrActivityInstant.class.getName(), signUp[0].intent.getComponent().getClassName());
        assertEquals("Ida", signUp[0].intent.getStringExtra("n"));
        assertEquals(photo, signUp[0].intent.getStringExtra("o"));
        // The form is built from the login screen's own intent, so it starts with the name and
        // photo URL from the Google account.
        FirstTimeNewUsrActivityInstant form = Robolectric.buildActivity(FirstTimeNewUsrActivityInstant.class, signUp[0].intent).setup().get();
        Button next = form.findViewById(R.id.continue_btn);
        next.performClick();
        next.performClick(); // the Google name as given
        // The third click accepts the date the picker opens with, 18 years back, which passes the
        // age check.
        next.performClick(); // the picker opens 18 years back
        // The form's result intent goes back to the login screen as the answer to its sign-up
        // request, which makes it finish signing the new user in.
        shadowOf(login).receiveResult(signUp[0].intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("app.him.dt", false));
        // The Instant screen also returns the new account's id under "hino", and that id is the
        // one the server holds for the Google name.
        assertEquals(server.findUser("Ida"), shadowOf(login).getResultIntent().getStringExtra("hino"));
    }

    @Test
    public void instantSignUpRefusesAnEmptyNameAndAnUnder18BirthDate() {
        // The Instant form has no photo step and takes its photo URL from "o"; a URL under the
        // server's base address is used here.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FirstTimeNewUsrActivityInstant.class)
                .putExtra("n", " ").putExtra("o", server.baseUrl() + "/ph/none.jpg");
        FirstTimeNewUsrActivityInstant form = Robolectric.buildActivity(FirstTimeNewUsrActivityInstant.class, start).setup().get();
        Button next = form.findViewById(R.id.continue_btn);
        next.performClick();
        next.performClick();
        assertEquals(form.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(form.getString(R.string.next_step), next.getText().toString());

        form.<android.widget.EditText>findViewById(R.id.inputname_et).setText("Una");
        // With a name given, one click reaches the birth date, since there is no photo to pick.
        next.performClick();
        DatePicker picker = form.findViewById(R.id.datePicker);
        Calendar now = Calendar.getInstance();
        picker.updateDate(now.get(Calendar.YEAR) - 17, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        next.performClick();
        assertEquals(form.getString(R.string.title_birthday_more_than_eighteen), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Month 0 is January, so the date is 2 January of year Y-20; that is at least 19 years and
        // 364 days back on any day of the year, and the form accepts it.
        picker.updateDate(now.get(Calendar.YEAR) - 20, 0, 2);
        next.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Una", shadowOf(form).getResultIntent().getStringExtra("n"));
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(shadowOf(form).getResultIntent().getLongExtra("b", 0));
        assertEquals(now.get(Calendar.YEAR) - 20, born.get(Calendar.YEAR));
    }

    @Test
    public void facebookLogInOfAKnownAccountReturnsOkToMainActivity() throws Exception {
        // Registered with login type 2, the MD5 hex of the Facebook user id as the password and
        // the access token string as the second credential; the Facebook path must send the same
        // values to match.
        registerOnServer(2, AppUtils.md5Hex("fb-77"), "EAAtoken77", "Finn");
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_facebook).performClick();
        IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(com.facebook.FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());

        // What the sign-in service answers: the token the login activity returns, and the /me fields for it.
        android.os.Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token carries the SDK's own application id, the user id and two permissions, as the
        // sign-in activity would return them.
        AccessToken token = new AccessToken("EAAtoken77", com.facebook.FacebookSdk.getApplicationId(), "fb-77",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Storing the profile fields under the token lets the SDK read the user's id and name
        // without a network call.
        ProfileInformationCache.putProfileInformation("EAAtoken77", new org.json.JSONObject().put("id", "fb-77").put("name", "Finn"));
        // LoginClient$Result.createTokenResult is not public, so it is found by reflection, with
        // the request's runtime class as the first parameter type, and called as a static method.
        java.lang.reflect.Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The result goes back under the extra key the SDK's login fragment reads, with RESULT_OK,
        // as the answer to the request the button started.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token)));
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        SharedPreferences saved = login.getSharedPreferences("rxs", 0);
        // The saved login type is 2 and the saved credential is the token string, and the session
        // token is the id the server holds for the nickname.
        assertEquals(2, saved.getInt("rLaN", 0));
        assertEquals("EAAtoken77", saved.getString("fU", ""));
        assertEquals(server.findUser("Finn"), AccountManager.authToken);
    }

    @Test
    public void aLogInRefusedForADeletedAccountLeavesTheNextLogInFree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second account is registered before the first is deleted, so it exists for the
        // logins made after the refusal.
        registerOnServer(2, "pw-h-bea", "h-bea", "Bea");
        String ann = JobTestSupport.login(app, "h-ann", "pw-h-ann", "Ann");
        // execute returns 0 for an accepted deletion request; completeDeletion then removes the
        // account on the server, so the next login for it is refused.
        assertEquals(0, new DeleteAccountRequest(app, ann, "bye").execute());
        server.completeDeletion(ann);
        AccountManager.getInstance(app).logout();
        // Four slots, one for each login in this test; the callbacks use add, which would throw if
        // the queue were full.
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(4);
        AtomicInteger deleted = new AtomicInteger(); // "account deleted" messages (code 122) to the screens
        // Registered on the application context and never unregistered, so the count covers both
        // managers' refusals; RECEIVER_NOT_EXPORTED marks the receiver as app-internal, which
        // newer Android versions require for receivers registered at run time.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("app.him.dt", 0) == 122) deleted.incrementAndGet();
            }
        }, new IntentFilter("app.him.emsg"), Context.RECEIVER_NOT_EXPORTED);

        AccountManager.getInstance(app).loginWithCredentials(2, "pw-h-ann", "h-ann", true, (code, msg) -> result.add(code),
                null, null, null, 0, null, null, null, null, null, null, 0L);
        // The refusal is observed through the broadcast count; the next login starts only after
        // it.
        waitFor(() -> deleted.get() == 1);
        AccountManager.getInstance(app).loginWithCredentials(2, "pw-h-bea", "h-bea", true, (code, msg) -> result.add(code),
                null, null, null, 0, null, null, null, null, null, null, 0L);
        // Code 0 within 20 seconds shows that the refused login did not leave the manager blocked
        // for the next one.
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));

        // The session from the accepted login is ended, so AccountManager2 starts with no account
        // stored.
        AccountManager.getInstance(app).logout();
        // The same two logins are repeated through AccountManager2.login with the same arguments.
        AccountManager2.getInstance(app).login(2, "pw-h-ann", "h-ann", true, (code, msg) -> result.add(code),
                null, null, null, 0, null, null, null, null, null, null, 0L);
        waitFor(() -> deleted.get() == 2);
        AccountManager2.getInstance(app).login(2, "pw-h-bea", "h-bea", true, (code, msg) -> result.add(code),
                null, null, null, 0, null, null, null, null, null, null, 0L);
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        // Exactly two refusals were broadcast, one for each manager; the accepted logins added
        // none.
        assertEquals(2, deleted.get());
    }

    @Test
    public void withoutPlayServicesTheGoogleButtonsOfferTheirInstallAndStartNoSignIn() {
        // No Play services shadow is configured here, so the library reports Play services
        // missing.
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the error dialog fragment commit before it is looked up by tag; no sign-in
        // is started for a result.
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog") != null);
        assertEquals(null, shadowOf(login).getNextStartedActivityForResult());

        FirstTimeLoginActivityInstant instant = Robolectric.buildActivity(FirstTimeLoginActivityInstant.class).setup().get();
        instant.findViewById(R.id.bt_login_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(instant.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog") != null);
        assertEquals(null, shadowOf(instant).getNextStartedActivityForResult());
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void aCanceledOrRefusedGoogleLogInSaysTryLaterAndStays() throws Exception {
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_google).performClick();
        // A canceled sign-in is answered on the main thread, so one idle is enough before the
        // toast is read.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // The backend refuses a known e-mail signed in under another Google id (wrong password).
        registerOnServer(4, AppUtils.md5Hex("g-1"), "hal@mail.example", "Hal");
        // Resetting clears the earlier toast, so the wait below runs until the server's refusal
        // shows a toast of its own and does not pass at once on the old one.
        ShadowToast.reset();
        login.findViewById(R.id.bt_login_google).performClick();
        GoogleSignIn.setSignInAccount(googleAccount("g-2", "hal@mail.example", "Hal", ""));
        // Same e-mail, a different Google id, so the derived password no longer matches the
        // registered account.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void googleLogInOfANewUserSignsUpWithNameBirthDateAndPhoto() throws Exception {
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_google).performClick();
        GoogleSignIn.setSignInAccount(googleAccount("g-3030", "jo@mail.example", "Jo", ""));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        IntentForResult[] started = new IntentForResult[1];
        // The server does not know this Google id, so the login screen opens the sign-up form; the
        // array keeps the entry that getNextStartedActivityForResult removes.
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        IntentForResult signUp = started[0];
        assertEquals(FirstTimeNewUsrActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals("Jo", signUp.intent.getStringExtra("n"));

        FirstTimeNewUsrActivity form = Robolectric.buildActivity(FirstTimeNewUsrActivity.class, signUp.intent).setup().get();
        Button next = form.findViewById(R.id.continue_btn);
        next.performClick();
        // A 40 by 40 bitmap compressed to JPEG at quality 90 gives real image bytes for the
        // upload.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        pickAndCropPhoto(form, jpeg.toByteArray());
        next.performClick();
        // The first click after the photo moves to the birth date, and this one accepts the date
        // the picker opens with.
        next.performClick(); // the picker opens 18 years back
        shadowOf(login).receiveResult(signUp.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String id = server.findUser("Jo");
        assertEquals(id, AccountManager.authToken);
        // The server holds exactly one photo for the new id, the one picked in the form.
        assertEquals(1, server.photos(id).size());
        assertEquals("jo@mail.example", login.getSharedPreferences("rxs", 0).getString("fU", ""));
    }
}
