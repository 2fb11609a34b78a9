/*
 * Robolectric tests that drive the settings, account, about, safety-tips, rating, rating-prompt
 * and billing screens, in both regular and instant variants, against a BackendServer started for
 * each test. Each test builds an activity, clicks its views and then checks what the click
 * produced: the next started intent, a shown dialog or dialog fragment, stored preferences,
 * content-provider rows, or the requests the server recorded under a kind such as "delete",
 * "rating" or "purchase". Work that finishes on other threads is awaited with waitFor, which
 * advances the main looper while polling. Helpers log in and seed preferences first, because
 * several screens read account state only when they are created.
 */
package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.DateUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.SkuDetails;
import com.velbetro.sayhi.RateListActivity;
import com.velbetro.sayhi.profile.AboutActivity;
import com.velbetro.sayhi.profile.AccountActivity;

import java.text.DateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.billing.PurchaseManager;
import app.match.ApiBase;
import provider.ChatContract;
import provider.MessageUris;
import stubs.backend.BackendServer;

/** Settings, account, about, help, rating and billing screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Created anew in setUp and stopped in tearDown; tests read the requests it received with
     * records(kind) and change accounts directly through calls such as grantVip, grantSuperLikes
     * and completeDeletion.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the app starts, since startApp is given it to connect
        // to.
        server = BackendServer.start();
        app = JobTestSupport.startApp(server);
    }

    @After
    public void tearDown() {
        // Logs out while the server is still running, so the account singleton and its session do
        // not survive into the next test.
        AccountManager.getInstance(app).logout();
        server.stop();
    }

    /** Logs in (signing up when new) as the login screen does and stores what it stores; returns the id. */
    private String login(String h, String nickname) throws Exception {
        String id = JobTestSupport.login(app, h, "pw-" + h, nickname);
        // These keys are written because logout is expected to clear them: the logout test asserts
        // that "fW" reads back empty afterwards. The password is always "pw-" plus h, so calling
        // login again with the same h signs in to the same account.
        app.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).putString("fW", "pw-" + h).putString("fU", h).commit();
        return id;
    }

    /**
     * Polls up to 200 times, each round running 50 ms of main-looper tasks and sleeping 50 ms of
     * real time, so the wait is about ten seconds at most. On a timeout it returns without
     * failing, and the caller's assertions then report the missing result.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView or one of its subclasses.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Counts every row the URI returns, and try-with-resources closes the cursor.
     */
    private int rows(android.net.Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    // ---------------------------------------------------------------- settings screen

    @Test
    public void theVibrationSwitchIsKeptInPrefs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton toggle = settings.findViewById(R.id.tb_vibrate);
        boolean was = toggle.isChecked();

        toggle.performClick();

        // The default passed to getBoolean is the old state, so if the click wrote nothing the
        // read returns was, not !was, and the assertion fails.
        assertEquals(!was, androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pre_vibrate", was));
        // The summary follows the new state. A switch that was on (was true) has just been turned
        // off, so the off summary is expected.
        assertEquals(settings.getString(was ? R.string.summary_off_vibrate : R.string.summary_on_vibrate), text(settings, R.id.tv_vibrate));
    }

    @Test
    public void shareSendsThePromotionText() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.tv_share).performClick();

        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only a prefix check, because the shared text may carry more after the promotion string.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.promption_text_meetya)));
    }

    @Test
    public void logoutAfterConfirmingLeavesNoLocalAccount() throws Exception {
        login("h-lou", "Lou");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.tv_logout).performClick();
        // The confirmation is a DialogFragment, and its transaction commits on the main looper;
        // without this idle, findFragmentByTag("alert") would return null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("alert");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it found. Each call to
        // getNextStartedActivity removes an intent from the queue, so the intent has to be kept
        // when the poll sees it.
        Intent[] next = new Intent[1];
        // The restart arrives after logout completes asynchronously, so it is polled for rather
        // than read right away.
        waitFor(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Only the CLEAR_TASK bit is checked, so other flags may also be set; the instant variant
        // below requires the exact flag set.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The no-argument getInstance returns null once no account is loaded.
        assertNull(AccountManager.getInstance());
        assertNull(ApiBase.sessionToken);
        assertEquals("", app.getSharedPreferences("rxs", 0).getString("fW", ""));
    }

    @Test
    public void aboutAndAccountRowsOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.tv_about).performClick();
        // Each getNextStartedActivity call takes the oldest started intent, so the two checks
        // match the two clicks in order.
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_account).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- account screen

    @Test
    public void clearingHistoryEmptiesTheChatTables() throws Exception {
        ChatDataHelper.insertMessageIfAbsent(1000L, app.getContentResolver(), "1000042", "hello", (short) 0);
        // Confirms the seeded message is present, so the later count of 0 shows the clear took
        // effect.
        assertEquals(1, rows(ChatContract.CONTENT_URI));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        account.findViewById(R.id.bt_clear_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, rows(ChatContract.CONTENT_URI));
        // Both the chat table and the message table are expected to be empty after a single
        // confirmation.
        assertEquals(0, rows(MessageUris.CONTENT_URI));
    }

    @Test
    public void deletingWithAReasonIsStoredByTheServer() throws Exception {
        String id = login("h-del", "Del");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        account.findViewById(R.id.bt_delete_account).performClick();
        // Deletion runs through three dialogs in turn: this confirmation, then a list of reasons,
        // then a text field, each one becoming the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The reason label is read before its click, because the expected stored reason starts
        // with it.
        String reason = text(reasons, R.id.reason_spam);
        reasons.findViewById(R.id.reason_spam).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        ((EditText) last.findViewById(R.id.reason_et)).setText("  too many ads  ");
        last.findViewById(R.id.delete_tv).performClick();
        waitFor(() -> !server.records("delete").isEmpty());

        List<Map<String, String>> deletes = server.records("delete");
        assertEquals(1, deletes.size());
        assertEquals(id, deletes.get(0).get("user"));
        // The server stores the label, then "---", then the trimmed text. A label L with input "
        // too many ads  " gives "L---too many ads".
        assertEquals(reason + "---too many ads", deletes.get(0).get("reason"));
        assertTrue(server.isDeletionPending(id));
        assertEquals(account.getString(R.string.delete_account_cancel), text(account, R.id.bt_delete_account));
        AccountActivity reopened = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // A freshly created screen shows the cancel label too, so the pending state outlasts the
        // activity that requested it.
        assertEquals(account.getString(R.string.delete_account_cancel), text(reopened, R.id.bt_delete_account));
    }

    @Test
    public void cancellingAPendingDeletionKeepsTheAccount() throws Exception {
        String id = login("h-can", "Can");
        AccountActivity first = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Deletion is requested directly through ChatManager rather than the dialogs, which puts
        // the server into its pending state.
        ChatManager.getInstance().deleteAccount(first, (code, msg) -> { }, "spam");
        waitFor(() -> server.isDeletionPending(id));
        // The local "account_deleting" flag is set by hand so the new screen opens in its
        // pending-deletion state and offers cancel.
        app.getSharedPreferences("rxs", 0).edit().putBoolean("account_deleting", true).commit();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(account.getString(R.string.delete_account_cancel), text(account, R.id.bt_delete_account));

        account.findViewById(R.id.bt_delete_account).performClick();
        waitFor(() -> !server.isDeletionPending(id));

        assertFalse(server.isDeletionPending(id));
        assertFalse(server.isDeleted(id));
        assertEquals(account.getString(R.string.delete_account), text(account, R.id.bt_delete_account));
        // The default here is true, so the assertion only passes if the cancel explicitly stored
        // false; removing the key would not be enough.
        assertFalse(app.getSharedPreferences("rxs", 0).getBoolean("account_deleting", true));
    }

    @Test
    public void theInstantAccountScreenAsksToLogInForEitherAction() {
        AccountActivityInstant account = Robolectric.buildActivity(AccountActivityInstant.class).setup().get();

        // Both actions must show the login prompt on the instant screen.
        for (int button : new int[]{R.id.bt_clear_history, R.id.bt_delete_account}) {
            account.findViewById(button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(account.getString(R.string.loadingapp_dialog_tv), text(dialog, R.id.loginto_tv));
            // Dismissing matters: the next iteration reads the latest dialog and has to get the
            // one its own click opened.
            dialog.dismiss();
        }
    }

    // ---------------------------------------------------------------- about and help

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The name row joins the app name, a space and versionName from the package info.
        assertEquals(about.getString(R.string.app_name_him) + " " + version, text(about, R.id.tv_name));

        about.findViewById(R.id.bt_terms).performClick();

        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(SafetyTipsActivityInstant.class.getName(), terms.getComponent().getClassName());
        // The terms screen gets its title in the "app.him.dt2" extra and its page URL in
        // "app.him.dt".
        assertEquals(about.getString(R.string.sign_up_term_button), terms.getStringExtra("app.him.dt2"));
        assertTrue(terms.getStringExtra("app.him.dt").endsWith(".html"));
    }

    @Test
    public void feedbackWritesAMailToSupport() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.bt_feedback).performClick();

        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(about.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(about.getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Suggestions & Feedback: "));
        // A mailto: selector limits the chooser to apps that handle mail while the ACTION_SEND
        // intent keeps the recipients, subject and text.
        assertEquals("mailto:", mail.getSelector().getDataString());
    }

    @Test
    public void safetyTipsLoadsTheGivenPageInTheUiLanguage() {
        Intent intent = new Intent(app, SafetyTipsActivityInstant.class)
                .putExtra("app.him.dt", server.baseUrl() + "terms.html").putExtra("app.him.dt2", "Terms");
        SafetyTipsActivityInstant tips = Robolectric.buildActivity(SafetyTipsActivityInstant.class, intent).setup().get();

        WebView web = tips.findViewById(R.id.webview);
        // The screen appends "?lan=" plus the current locale's language to the given URL. For
        // example, an English locale loads terms.html?lan=en.
        assertEquals(server.baseUrl() + "terms.html?lan=" + Locale.getDefault().getLanguage(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The action bar title comes from the "app.him.dt2" extra.
        assertEquals("Terms", tips.getSupportActionBar().getTitle().toString());
    }

    // ---------------------------------------------------------------- rating

    @Test
    public void aRatingIsSentWithItsStarsTitleAndText() throws Exception {
        String id = login("h-rat", "Rat");
        // An "app.him.dt" extra of 3 is passed in; the rating dialog opens with it and is found
        // under the tag "rate" once the looper has run.
        Intent intent = new Intent(app, RateListActivity.class).putExtra("app.him.dt", 3);
        RateListActivity rates = Robolectric.buildActivity(RateListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) rates.getSupportFragmentManager().findFragmentByTag("rate")).getDialog();

        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(4f);
        ((EditText) dialog.findViewById(R.id.et_rate_title)).setText("Nice & quick");
        ((EditText) dialog.findViewById(R.id.et_rate_desc)).setText("Met someone on day one");
        dialog.findViewById(R.id.btn_commit).performClick();
        ListView list = rates.findViewById(android.R.id.list);
        // The list fills only after the server accepts the rating, so a non-empty adapter means
        // the round trip has completed.
        waitFor(() -> list.getAdapter().getCount() > 0);

        List<Map<String, String>> sent = server.records("rating");
        assertEquals(1, sent.size());
        assertEquals(id, sent.get(0).get("user"));
        // The 4f rating is sent as the string "4" under "c", with the title under "t" and the
        // description under "d".
        assertEquals("4", sent.get(0).get("c"));
        assertEquals("Nice & quick", sent.get(0).get("t"));
        assertEquals("Met someone on day one", sent.get(0).get("d"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Nice & quick", ((RateListActivity.RateInfo) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void aRatingTheServerRefusesIsNotListed() throws Exception {
        String id = login("h-ref", "Ref");
        Intent intent = new Intent(app, RateListActivity.class).putExtra("app.him.dt", 5);
        RateListActivity rates = Robolectric.buildActivity(RateListActivity.class, intent).setup().get();
        ChatManager.getInstance().deleteAccount(rates, (code, msg) -> { }, "");
        // The deletion is completed on the server so that the rating submitted next is refused.
        waitFor(() -> server.isDeletionPending(id));
        server.completeDeletion(id);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) rates.getSupportFragmentManager().findFragmentByTag("rate")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_rate_title)).setText("Gone");

        dialog.findViewById(R.id.btn_commit).performClick();
        // A refusal leaves nothing to poll for, so the test waits a fixed second and then runs
        // queued main-thread tasks before asserting nothing appeared.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.records("rating").isEmpty());
        assertEquals(0, ((ListView) rates.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- rating prompt

    /** Seeds the rater's counters, starts the main screen logged in as h; returns the prompt shown, or null. */
    private Dialog promptOnLaunch(String h, int earlierLaunches, long firstUseAgo, boolean declined) throws Exception {
        login(h, h);
        android.content.SharedPreferences rater = app.getSharedPreferences(app.getPackageName(), 0);
        // The counters live in the preferences file named after the package: the first-use time is
        // set firstUseAgo milliseconds in the past, the use count to earlierLaunches, and the
        // declined flag as given.
        rater.edit().putLong("APPIRATER_FIRST_USE_DATE", System.currentTimeMillis() - firstUseAgo)
                .putInt("APPIRATER_USE_COUNT", earlierLaunches).putBoolean("APPIRATER_DECLINED_TO_RATE", declined).commit();
        app.getSharedPreferences("iFU", 0).edit().putBoolean("isFirstUse", false).commit();
        AccountManager.getInstance(app).logout();
        // Clears earlier dialogs, so a test that calls this several times only examines dialogs
        // from the current launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The launch bumps the use count, so waiting for the increase shows that the prompt check
        // has run.
        waitFor(() -> rater.getInt("APPIRATER_USE_COUNT", 0) > earlierLaunches);
        // Exactly one more use shows that each launch is counted once.
        assertEquals(earlierLaunches + 1, rater.getInt("APPIRATER_USE_COUNT", 0));
        // A prompt is recognised by its rate button, and it must still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.appirater_rate_button) != null) return d;
        }
        return null;
    }

    /** The first activity the app started whose intent has the given class or action, skipping others. */
    private Intent started(String classOrAction) {
        // Reads the application's queue rather than an activity's, and removes every intent it
        // passes over, matching ones included. Because && binds tighter than ||, the component is
        // null-checked before its class name is read.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private boolean raterFlag(String key) {
        // A missing key reads as false.
        return app.getSharedPreferences(app.getPackageName(), 0).getBoolean(key, false);
    }

    @Test
    public void theTenthLaunchAfterThreeDaysPromptsAndRateOpensTheStorePage() throws Exception {
        // Nine earlier launches make this the tenth, and first use was four days ago, so the
        // prompt is expected.
        Dialog prompt = promptOnLaunch("h-apr", 9, 4 * DateUtils.DAY_IN_MILLIS, false);
        assertEquals(app.getString(R.string.APPIRATER_MESSAGE), text(prompt, R.id.appirater_message_area));

        prompt.findViewById(R.id.appirater_rate_button).performClick();

        Intent store = started(Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(raterFlag("APPIRATER_RATED_CURRENT_VERSION"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void laterOpensTheRateListWithThreeStarsAndStoresTheDecline() throws Exception {
        Dialog prompt = promptOnLaunch("h-apl", 12, 5 * DateUtils.DAY_IN_MILLIS, false);

        prompt.findViewById(R.id.appirater_cancel_button).performClick();

        Intent rate = started(RateListActivity.class.getName());
        // Later opens the rate list with 3 in "app.him.dt", and the decline is stored even though
        // that list opens.
        assertEquals(3, rate.getIntExtra("app.him.dt", 0));
        assertTrue(raterFlag("APPIRATER_DECLINED_TO_RATE"));
        assertFalse(raterFlag("APPIRATER_RATED_CURRENT_VERSION"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void noPromptBeforeTenLaunchesOrThreeDaysOrAfterADecline() throws Exception {
        // The three cases each fail one condition: a ninth launch at four days, a twenty-first
        // launch at only two days, and an earlier decline.
        assertNull(promptOnLaunch("h-ap1", 8, 4 * DateUtils.DAY_IN_MILLIS, false));
        assertNull(promptOnLaunch("h-ap2", 20, 2 * DateUtils.DAY_IN_MILLIS, false));
        assertNull(promptOnLaunch("h-ap3", 20, 4 * DateUtils.DAY_IN_MILLIS, true));
    }

    // ---------------------------------------------------------------- instant settings and about

    @Test
    public void theInstantSettingsRowsOpenTheirScreensAndTheSwitchAsksToLogIn() {
        SettingActivityInstant settings = Robolectric.buildActivity(SettingActivityInstant.class).setup().get();

        // On the instant screen the vibrate switch asks for a login instead of toggling.
        settings.findViewById(R.id.tb_vibrate).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(login.findViewById(R.id.loginto_tv));
        login.dismiss();
        settings.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivityInstant.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_account).performClick();
        assertEquals(AccountActivityInstant.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        int[] rows = {R.id.vip1, R.id.vip2, R.id.super_like};
        // Each paid row starts the instant billing screen for a result. Row i sends "t" equal to i
        // + 1 and request code 101 + i: vip1 gives 1 and 101, vip2 gives 2 and 102, super_like
        // gives 3 and 103.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult billing = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(BillingNewActivityInstant.class.getName(), billing.intent.getComponent().getClassName());
            assertEquals(i + 1, billing.intent.getIntExtra("t", -1));
            assertEquals(101 + i, billing.requestCode);
        }
        settings.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("alert");
        assertTrue(confirm.getDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike the regular settings logout, one idle is enough here for the restart intent to be
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivityInstant.class.getName(), restart.getComponent().getClassName());
        // An exact comparison, so no other flag may be set on the restart.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void theInstantAboutShowsTheVersionAndOpensTheTerms() throws Exception {
        AboutActivityInstant about = Robolectric.buildActivity(AboutActivityInstant.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.app_name_him) + " " + version, text(about, R.id.tv_name));

        about.findViewById(R.id.bt_terms).performClick();

        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(SafetyTipsActivityInstant.class.getName(), terms.getComponent().getClassName());
        assertEquals(about.getString(R.string.sign_up_term_button), terms.getStringExtra("app.him.dt2"));
        // The instant terms link points at the privacy policy page.
        assertTrue(terms.getStringExtra("app.him.dt").endsWith("privacy_policy.html"));
    }

    // ---------------------------------------------------------------- billing

    @Test
    public void anUnansweredPurchaseLeavesTheVipRowUnpaid() throws Exception {
        login("h-una", "Una");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.vip1).performClick();
        // The row starts billing for a result; the intent is taken from that queue and used to
        // build the billing activity itself.
        Intent billing = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(1, billing.getIntExtra("t", -1));
        BillingNewActivity buy = Robolectric.buildActivity(BillingNewActivity.class, billing).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("billdlg");
        ((RadioButton) dialog.getView().findViewById(R.id.vip_1)).setChecked(true);
        // button1 is the dialog's confirm button, pressed here with the first VIP option selected.
        dialog.getView().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns RESULT_CANCELED to settings, as if the purchase flow ended without buying.
        shadowOf(settings).receiveResult(billing, Activity.RESULT_CANCELED, null);

        assertTrue(server.records("purchase").isEmpty());
        // With no purchase recorded, the row still offers the purchase.
        assertEquals(settings.getString(R.string.privilege_purchase), text(settings, R.id.tv_vip1));
    }

    @Test
    public void vip2AndSuperLikePurchasesEndUnpaidToo() throws Exception {
        String id = login("h-unb", "Unb");
        server.grantSuperLikes(id, 7);
        // Logs in again so the local account picks up the seven super likes granted on the server.
        login("h-unb", null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String left = settings.getString(R.string.superlike_count_left, 7);
        assertEquals(left, text(settings, R.id.tv_superlike));

        // Each row holds the settings row id, the "t" value it must send, and the radio option to
        // select before confirming.
        int[][] rows = {{R.id.vip2, 2, R.id.vip_1}, {R.id.super_like, 3, R.id.super_like_2}};
        for (int[] row : rows) {
            settings.findViewById(row[0]).performClick();
            Intent billing = shadowOf(settings).getNextStartedActivityForResult().intent;
            assertEquals(row[1], billing.getIntExtra("t", -1));
            BillingNewActivity buy = Robolectric.buildActivity(BillingNewActivity.class, billing).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("billdlg");
            ((RadioButton) dialog.getView().findViewById(row[2])).setChecked(true);
            dialog.getView().findViewById(android.R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(settings).receiveResult(billing, Activity.RESULT_CANCELED, null);
        }

        assertTrue(server.records("purchase").isEmpty());
        assertEquals(settings.getString(R.string.privilege_purchase), text(settings, R.id.tv_vip2));
        // The super like count stays at seven after both cancelled purchases.
        assertEquals(left, text(settings, R.id.tv_superlike));
    }

    @Test
    public void aGrantedVipShowsItsExpiryInTheRow() throws Exception {
        login("h-vic", "Vic");
        long until = System.currentTimeMillis() + 3 * DateUtils.DAY_IN_MILLIS;
        // The account is found on the server by nickname and given VIP until three days from now;
        // the login after it loads that expiry.
        server.grantVip(server.findUser("Vic"), until);
        login("h-vic", null);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // formatSameDayTime uses ChatDataHelper's elapsed time as "now". An expiry three days
        // ahead falls on another day, so it is shown as a short date.
        String date = DateUtils.formatSameDayTime(until, ChatDataHelper.getElapsedTime(),
                DateFormat.SHORT, DateFormat.SHORT).toString();
        assertEquals(settings.getString(R.string.membership_eye_expired, date), text(settings, R.id.tv_vip1));
    }

    @Test
    public void theIntroOfferShowsOnlyWhenNotSubscribed() throws Exception {
        String id = login("h-int", "Int");
        // Seeds the static product cache with a subscription that has an introductory price, so
        // the billing screen can offer it without querying the store.
        PurchaseManager.productInfoCache.put("vip", new PurchaseManager.ProductInfo(new SkuDetails(
                "{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,"
                        + "\"price_currency_code\":\"USD\",\"introductoryPrice\":\"$0.99\"}")));
        try {
            Intent intent = new Intent(app, BillingNewActivity.class).putExtra("t", 1);
            BillingNewActivity offer = Robolectric.buildActivity(BillingNewActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // With no subscription, the intro dialog fragment is shown, and its hint includes the
            // introductory price "$0.99".
            DialogFragment intro = (DialogFragment) offer.getSupportFragmentManager().findFragmentByTag("introbilldlg");
            assertNotNull(intro);
            assertEquals(offer.getString(R.string.subscription_offer_hint_first, "$0.99"),
                    ((TextView) intro.getView().findViewById(android.R.id.text1)).getText().toString());

            server.grantVip(id, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
            // After the server grants VIP and the account is reloaded, the same intent shows only
            // the plain billing dialog.
            login("h-int", null);
            BillingNewActivity plain = Robolectric.buildActivity(BillingNewActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(plain.getSupportFragmentManager().findFragmentByTag("introbilldlg"));
            assertNotNull(plain.getSupportFragmentManager().findFragmentByTag("billdlg"));
        } finally {
            // The cache is static, so the entry is removed even when an assertion fails, to keep
            // it out of other tests.
            PurchaseManager.productInfoCache.remove("vip");
        }
    }

    @Test
    public void aPartnerRowOpensItsStorePageWithTheReferrer() throws Exception {
        String id = login("h-par", "Par");
        Intent intent = new Intent(app, BillingNewActivity.class).putExtra("t", 3);
        BillingNewActivity buy = Robolectric.buildActivity(BillingNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("billdlg");

        dialog.getView().findViewById(R.id.layout_get_free_super_likes_aha).performClick();

        Intent store = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer is URL-encoded: %3D stands for "=" and %26 for "&", so it reads
        // utm_source=app.telvidex.hi_ plus the user id, then utm_campaign=bonus.
        assertEquals("market://details?id=live.aha.n&referrer=utm_source%3Dapp.telvidex.hi_" + id + "%26utm_campaign%3Dbonus",
                store.getDataString());
    }

    @Test
    public void instantBillingShowsTheDialogWithNothingToBuy() {
        Intent intent = new Intent(app, BillingNewActivityInstant.class).putExtra("t", 1);
        BillingNewActivityInstant buy = Robolectric.buildActivity(BillingNewActivityInstant.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("billdlg");
        // The progress view is hidden at once on the instant screen.
        assertEquals(android.view.View.GONE, dialog.getView().findViewById(android.R.id.progress).getVisibility());

        ((RadioButton) dialog.getView().findViewById(R.id.vip_2)).setChecked(true);
        dialog.getView().findViewById(android.R.id.button1).performClick();

        // Confirming a choice on the instant screen asks for a login, and no purchase reaches the
        // server.
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(buy.getString(R.string.loadingapp_dialog_tv), text(login, R.id.loginto_tv));
        assertTrue(server.records("purchase").isEmpty());
    }
}
