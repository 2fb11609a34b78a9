/*
 * Drives the profile screens under Robolectric against a BackendServer started fresh for each
 * test, and checks that what the screens send ends up on that server and in AccountManager's
 * static fields. setUp starts the server, boots the app wired to it and writes three preference
 * flags; tearDown logs out, and its finally block stops the server even if logout throws. Helpers
 * write real JPEG files, synthesize taps, run the crop screen to completion and walk the edit
 * screen's add-photo flow. Each test logs in, builds a screen with buildActivity(...).setup(),
 * acts on its views, and then waits with waitFor on a lambda that returns null until the expected
 * state appears. The Instant tests repeat these flows through the Instant activities and
 * AccountManager2.
 */
package app.telvidex.school;

import static app.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.face.FaceDetector;
import com.lib.photoeditor.EditImageActivity;
import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.VerificationPhotoActivityNew;
import com.velbetro.sayhi.VerificationPhotoInfoActivity;
import com.velbetro.sayhi.crop.CropImageActivityNew;
import com.velbetro.sayhi.profile.BirthdayCandleActivity;
import com.velbetro.sayhi.profile.ImageViewActivity2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.AccountManager2;
import app.account.ChatManager;
import app.match.PhotoUploadRequest;
import app.matchapi.LikeRequest;
import provider.ChatContract;
import provider.MatchContract;
import app.account.CdnConfig;
import stubs.backend.BackendServer;

/** The profile screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileJobsTest {
    /**
     * A new server for every test, so records, photos, likes and matches read back by one test
     * never carry over from another.
     */
    private BackendServer server;
    /**
     * Returned by JobTestSupport.startApp for this test's server; the tests use its preferences,
     * cache directory and content resolver directly.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started first because startApp takes the running server as its argument.
        server = BackendServer.start();
        app = JobTestSupport.startApp(server);
        // the edit screen's first-use guides already seen
        app.getSharedPreferences("iPG", 0).edit().putBoolean("isShownPhoto", false).commit();
        // commit() writes synchronously, so an EditActivity built later in a test already sees
        // each of these flags.
        app.getSharedPreferences("iSG", 0).edit().putBoolean("isShownVerify", false).commit();
        app.getSharedPreferences("iSH", 0).edit().putBoolean("isShownHobby", false).commit();
    }

    @After
    public void tearDown() {
        try {
            // Clears the logged-in account that login() left in AccountManager's static state.
            AccountManager.getInstance(app).logout();
        } finally {
            // In finally, so the server is stopped even when logout throws.
            server.stop();
        }
    }

    /**
     * The password is always "pw-" plus h, so calling this again with the same h reaches the same
     * account. Tests pass a null nickname for such a second login and then read AccountManager's
     * static fields as the server's stored values. The returned string is what the tests compare
     * with server-side ids.
     */
    private String login(String h, String nickname) throws Exception {
        return JobTestSupport.login(app, h, "pw-" + h, nickname);
    }

    /**
     * Only a String[] goes in as an array extra; any other value is cast to String, so a
     * non-String, non-array value throws ClassCastException. A null value passes the cast.
     */
    private static Intent result(String key, Object value) {
        Intent data = new Intent();
        if (value instanceof String[]) data.putExtra(key, (String[]) value);
        else data.putExtra(key, (String) value);
        return data;
    }

    /** A real JPEG of the given size, with EXIF orientation exifOrientation unless 0. */
    private Uri jpeg(String name, int w, int h, int exifOrientation) throws Exception {
        // TYPE_INT_RGB has no alpha, which suits JPEG output.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Columns left of w / 2 get 0xff2040 (strong red) and the rest 0x20ff40 (strong green);
        // for w = 200, columns 0–99 are red. The tests later find which way the picture turned or
        // how a filter changed it by sampling these halves.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, x < w / 2 ? 0xff2040 : 0x20ff40);
        File file = new File(app.getCacheDir(), name);
        // JPEG is lossy, so the tests compare colour channels against thresholds such as > 200
        // rather than exact values.
        ImageIO.write(img, "jpg", file);
        // With 0 the file keeps no orientation tag. Otherwise ExifInterface rewrites the file in
        // place with the tag after ImageIO has written the pixels.
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        // A file: URI, so Uri.getPath() gives the file path back to the tests that need the File.
        return Uri.fromFile(file);
    }

    private static void tap(View view, float x, float y) {
        // Both events share this down time, and the UP is stamped 50 ms later so the pair reads as
        // a short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers the touch posts to the main looper before the caller looks for a
        // dialog or an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the crop screen on the request and saves its default box; returns its result. */
    private Intent crop(Intent request) throws Exception {
        // setup() runs the activity through create, start and resume, so its menu and views exist
        // before save is selected.
        CropImageActivityNew crop = Robolectric.buildActivity(CropImageActivityNew.class, request).setup().get();
        RoboMenuItem save = new RoboMenuItem(R.id.action_save);
        // Save is selected again on every poll until the activity is finishing, so a save that the
        // screen ignores before it is ready is simply repeated. The lambda returns null until
        // then.
        waitFor(() -> {
            crop.onOptionsItemSelected(save);
            return crop.isFinishing() ? crop : null;
        });
        // Fails here, before the result Intent is handed back, if the crop ended with any code
        // other than RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    /** Adds a gallery photo in the edit screen: slot tap, source dialog, picker, crop, upload. */
    private void addGalleryPhoto(EditActivity edit, Uri photo) throws Exception {
        View grid = edit.findViewById(R.id.drag_square);
        // The tap goes 10 px inside the right edge and one third of the width plus 10 px down; for
        // a 900 px wide grid that is (890, 310).
        int slot = grid.getWidth() - 10;
        tap(grid, slot, 10 + grid.getWidth() / 3);
        // The first dialog the slot tap opens; its positive button leads on to the source choice.
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at position 1 of the source dialog; the activity started next is
        // the picker whose result is faked below.
        source.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Hands the picker's request back with the photo URI as data, as a gallery pick would, and
        // this starts the crop request read next.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent cropRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivityNew.class.getName(), cropRequest.getComponent().getClassName());
        // The real crop screen runs on that request, and its result goes back to the edit screen,
        // which then uploads.
        shadowOf(edit).receiveResult(cropRequest, Activity.RESULT_OK, crop(cropRequest));
        // the upload ends with the photo score shown
        Dialog score = waitFor(() -> ShadowDialog.getLatestDialog()
                instanceof MyProfileActivity.PhotoScoreDialog ? ShadowDialog.getLatestDialog() : null);
        // The PhotoScoreDialog marks the end of the upload; dismissing it leaves the edit screen
        // ready for another addGalleryPhoto call.
        assertNotNull(score);
        score.dismiss();
    }

    @Test
    public void editedNameBirthdaySchoolAndHobbiesAreWhatTheServerReturns() throws Exception {
        login("h-ann", "Ann");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();

        edit.findViewById(R.id.name_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name editor is a DialogFragment found by its tag, not a Dialog, so its views come
        // from getView().
        DialogFragment name = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("SetNameDialogFragment");
        ((EditText) name.getView().findViewById(R.id.et)).setText("  Anna ");
        // The text was entered with surrounding spaces, and the wait below expects "Anna", so the
        // screen must trim before it saves.
        name.getView().findViewById(R.id.bt_action).performClick();
        assertEquals("Anna", waitFor(() -> "Anna".contentEquals(((TextView) edit.findViewById(R.id.name_tv)).getText()) ? "Anna" : null));

        edit.findViewById(R.id.age_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment)
                edit.getSupportFragmentManager().findFragmentByTag("DatePickFragment")).getDialog();
        // Months are zero-based in DatePickerDialog, so 4 is May. Only year 1990 and day 12 are
        // checked after the re-login.
        date.updateDate(1990, 4, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait only checks that birthday became non-zero; the exact date is checked after
        // re-login.
        waitFor(() -> AccountManager.birthday != 0 ? edit : null);

        edit.findViewById(R.id.school_rl).performClick();
        Intent school = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(AddSchoolActivity.class.getName(), school.getComponent().getClassName());
        // Feeds the AddSchoolActivity request a result with "Lake College" under the "addschool"
        // key, the key that AddSchoolActivity itself returns in its own test.
        shadowOf(edit).receiveResult(school, Activity.RESULT_OK, result("addschool", "Lake College"));
        assertNotNull(waitFor(() -> "Lake College".contentEquals(((TextView) edit.findViewById(R.id.addschool_start_tv)).getText()) ? edit : null));

        edit.findViewById(R.id.likesport_rl).performClick();
        Intent hobby = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The hobby picker is opened with type 1, and the faked result repeats that type with the
        // names under "d".
        assertEquals(1, hobby.getIntExtra("type", -1));
        Intent picked = result("d", new String[] {"Tennis", "Golf"}).putExtra("type", 1);
        shadowOf(edit).receiveResult(hobby, Activity.RESULT_OK, picked);
        assertNotNull(waitFor(() -> AccountManager.hobby != null && AccountManager.hobby.contains("Golf") ? edit : null));

        // A second login with a null nickname, so the assertions below check the stored values and
        // not what the edit screen kept in memory.
        login("h-ann", null);
        assertEquals("Anna", AccountManager.userName);
        Calendar bir = Calendar.getInstance();
        bir.setTimeInMillis(AccountManager.birthday);
        assertEquals(1990, bir.get(Calendar.YEAR));
        assertEquals(12, bir.get(Calendar.DAY_OF_MONTH));
        assertEquals("Lake College", AccountManager.userVerification);
        // The hobbies are stored as JSON keyed by the type as a string, here "1", with the names
        // in pick order.
        assertEquals("{\"1\":[\"Tennis\",\"Golf\"]}", AccountManager.hobby);
    }

    @Test
    public void aGalleryPhotoIsCroppedAndUploadedIntoTheOrder() throws Exception {
        String ann = login("h-ann", "Ann");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();

        // A 400×300 picture without an EXIF tag goes through the whole add flow.
        addGalleryPhoto(edit, jpeg("pick.jpg", 400, 300, 0));

        // Waits until AccountManager.phoneNumbers is non-null, and then it must match the server's
        // photo list for ann, with exactly one entry.
        List<String> photos = waitFor(() -> AccountManager.phoneNumbers);
        assertEquals(server.photos(ann), photos);
        assertEquals(1, photos.size());
        // The server holds a stored file named PHOTO_PATH + id + "_l" for the uploaded photo.
        assertNotNull(server.file(BackendServer.PHOTO_PATH + photos.get(0) + "_l"));
    }

    @Test
    public void aDraggedPhotoOrderIsSavedAndADeletedPhotoLeavesIt() throws Exception {
        String ann = login("h-ann", "Ann");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        addGalleryPhoto(edit, jpeg("one.jpg", 400, 300, 0));
        addGalleryPhoto(edit, jpeg("two.jpg", 300, 400, 0));
        // Waits until both uploads are reflected; added keeps their order, with one.jpg at index
        // 0.
        List<String> added = waitFor(() -> AccountManager.phoneNumbers.size() == 2 ? AccountManager.phoneNumbers : null);
        shadowOf(Looper.getMainLooper()).idle();

        View grid = edit.findViewById(R.id.drag_square);
        long t = SystemClock.uptimeMillis();
        // Presses the top-right corner, where the second photo sits after the two adds.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, grid.getWidth() - 10, 10, 0));
        // Advances the main looper by one second while the press is held, before any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves the press to the top-left corner at 900 ms and releases it there at 1000 ms,
        // dropping the photo onto the first position.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 10, 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        // The save button shows only after the order has changed.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_save).getVisibility());
        edit.findViewById(R.id.tv_save).performClick();
        // Saving is done once the first local photo is the one that was dragged, added.get(1).
        assertNotNull(waitFor(() -> AccountManager.phoneNumbers.get(0).equals(added.get(1)) ? edit : null));
        shadowOf(Looper.getMainLooper()).idle();
        // The server must now hold the two ids swapped.
        assertEquals(Arrays.asList(added.get(1), added.get(0)), server.photos(ann));

        // Taps the top-left photo, which after the swap is added.get(1).
        tap(grid, 10, 10);
        // Polls the dialogs shown so far for one still showing that has a delete view, and clicks
        // delete in it.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.delete) != null).findFirst().orElse(null))
                .findViewById(R.id.delete).performClick();
        assertNotNull(waitFor(() -> server.photos(ann).size() == 1 ? edit : null));
        // Only one.jpg's id is left, so the photo tapped was the one deleted.
        assertEquals(Collections.singletonList(added.get(0)), server.photos(ann));
    }

    @Test
    public void typingSearchesTheServersSchoolsAndSaveReturnsThePick() throws Exception {
        // Of the three names, two contain "lake" when case is ignored: Lake College and Lakeside
        // University.
        server.addSchools("Lake College", "Hill School", "Lakeside University");
        login("h-ann", "Ann");
        AddSchoolActivity add = Robolectric.buildActivity(AddSchoolActivity.class).setup().get();
        RecyclerView list = add.findViewById(R.id.addschool_rv);

        ((EditText) add.findViewById(R.id.input_et)).setText("lake");
        // Two rows prove that the server's list was searched and filtered for the typed text.
        assertNotNull(waitFor(() -> list.getAdapter().getItemCount() == 2 ? list : null));
        // Lets the RecyclerView lay out its rows so findViewHolderForAdapterPosition can return
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 is Lakeside University, which the assertion below expects back.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        add.findViewById(R.id.tv_save).performClick();

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The pick comes back under "addschool", the same key the edit screen's test fakes.
        assertEquals("Lakeside University", shadowOf(add).getResultIntent().getStringExtra("addschool"));
    }

    @Test
    public void hobbiesArePickedFromTheServersListAtMostFive() throws Exception {
        server.addHobbies(1, "Tennis", "Golf", "Surf", "Ski", "Judo", "Yoga");
        login("h-ann", "Ann");
        // The request opens the picker with type 1 and Golf already chosen.
        Intent request = new Intent(app, SetHobbyActivity.class).putExtra("type", 1).putExtra("d", new String[] {"Golf"});
        SetHobbyActivity pick = Robolectric.buildActivity(SetHobbyActivity.class, request).setup().get();
        RecyclerView list = pick.findViewById(android.R.id.list);
        // All six server hobbies are listed, whether chosen or not.
        assertNotNull(waitFor(() -> list.getAdapter().getItemCount() == 6 ? list : null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Clicks the five rows at positions 1 to 5.
        for (int row = 1; row < 6; row++) list.findViewHolderForAdapterPosition(row).itemView.performClick();

        // The last click shows the limit toast instead of adding a sixth name.
        assertEquals(app.getString(R.string.error_profile_limit), ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(1, shadowOf(pick).getResultIntent().getIntExtra("type", -1));
        // Golf, chosen by the request, leads, followed by four picks; Yoga is missing because of
        // the limit of five.
        assertEquals(Arrays.asList("Golf", "Tennis", "Surf", "Ski", "Judo"),
                Arrays.asList(shadowOf(pick).getResultIntent().getStringArrayExtra("d")));
    }

    @Test
    public void theOwnProfileShowsTheAccountAndItsRowsOpenEditSettingsAndBilling() throws Exception {
        login("h-ann", "Ann");
        MyProfileActivity me = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        assertTrue(((TextView) me.findViewById(R.id.tv_name)).getText().toString().contains("Ann"));
        // The score view shows AccountManager.accountStatus as its text.
        assertEquals(String.valueOf(AccountManager.accountStatus), ((TextView) me.findViewById(R.id.tv_score)).getText().toString());
        // Each row is paired by index with the screen it must open.
        int[] rows = {R.id.edit_button, R.id.setting_btn, R.id.vip1, R.id.vip2, R.id.super_like};
        Class<?>[] screens = {EditActivity.class, SettingActivity.class, BillingNewActivity.class, BillingNewActivity.class, BillingNewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Intent next = shadowOf(me).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the three billing rows carry "t", and i - 1 gives 1 for vip1, 2 for vip2 and 3
            // for super_like.
            if (i >= 2) assertEquals(i - 1, next.getIntExtra("t", -1));
        }
    }

    @Test
    public void anotherUsersProfileComesFromTheServerAndItsLikeAndChatWork() throws Exception {
        // Bea is created first, so ann, logged in last, is the current user who likes and chats.
        String bea = login("h-bea", "Bea");
        String ann = login("h-ann", "Ann");
        // Opens Bea's profile by her id under "app.him.dt" with the boolean "app.him.dt2" set to
        // true.
        Intent open = new Intent(app, OthersProfileActivity.class).putExtra("app.him.dt", bea).putExtra("app.him.dt2", true);
        OthersProfileActivity other = Robolectric.buildActivity(OthersProfileActivity.class, open).setup().get();
        TextView name = other.findViewById(R.id.tv_name);
        // The name arrives in the background, so the test waits for it to show.
        assertNotNull(waitFor(() -> name.getText().toString().contains("Bea") ? name : null));

        // The first click on the chat button must record a like from ann to bea on the server and
        // set RESULT_OK with Bea's id.
        other.findViewById(R.id.bt_start_chat).performClick();
        assertNotNull(waitFor(() -> server.likes(ann).contains(bea) ? other : null));
        assertNotNull(waitFor(() -> shadowOf(other).getResultCode() == Activity.RESULT_OK ? other : null));
        assertEquals(bea, shadowOf(other).getResultIntent().getStringExtra("app.him.dt"));

        // A second click on the same button now starts ChatActivity for Bea instead.
        other.findViewById(R.id.bt_start_chat).performClick();
        Intent chat = shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bea, chat.getStringExtra("app.him.dt"));
    }

    /** Opens another user's profile and its report dialog (after the report-and-block prompt). */
    private Dialog openReport(String userId, String name) throws Exception {
        // Unlike the like test, no "app.him.dt2" extra is passed.
        Intent open = new Intent(app, OthersProfileActivity.class).putExtra("app.him.dt", userId);
        OthersProfileActivity other = Robolectric.buildActivity(OthersProfileActivity.class, open).setup().get();
        TextView shown = other.findViewById(R.id.tv_name);
        assertNotNull(waitFor(() -> shown.getText().toString().contains(name) ? shown : null));
        other.findViewById(R.id.bt_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the report-and-block prompt with its positive button; the dialog shown after
        // that is the report form returned.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aReportFromAnotherUsersProfileReachesTheServer() throws Exception {
        String bea = login("h-bea", "Bea");
        String ann = login("h-ann", "Ann");
        Dialog report = openReport(bea, "Bea");

        // Chooses the spam category; the reason is then entered with spaces around it.
        report.findViewById(R.id.tv_spam).performClick();
        ((EditText) report.findViewById(R.id.edit_input)).setText(" sends ads ");
        report.findViewById(R.id.bt_action).performClick();

        // Waits for the first "report" record on the server.
        Map<String, String> stored = waitFor(() -> server.records("report").isEmpty() ? null : server.records("report").get(0));
        assertNotNull(stored);
        assertEquals(ann, stored.get("from"));
        assertEquals(bea, stored.get("t"));
        // The category is stored as "gt": spam gives "4" here, and fraud gives "3" in the instant
        // test.
        assertEquals("4", stored.get("gt"));
        // The stored reason is trimmed.
        assertEquals("sends ads", stored.get("rea"));
    }

    /** The view showing text in root's tree. */
    private static View withText(View root, String text) {
        // Breadth-first over the view tree, so the match nearest the root is found first.
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View v = views.poll();
            // contentEquals compares against any CharSequence, so styled text also matches.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // Fails the test at once when no view in the tree shows the text.
        throw new AssertionError("nothing shows " + text);
    }

    /** The list row holding view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // Returned once the parent is the RecyclerView, so this is the row's item view, the same
        // view the other tests click through findViewHolderForAdapterPosition. A view outside any
        // RecyclerView climbs to the root, where the cast to View fails.
        return view;
    }

    @Test
    public void theEditScreensVerifyRowRunsTheBlinkCheckAndUploadsTheSelfie() throws Exception {
        String ann = login("h-ann", "Ann");
        // Sets a score of 80 for ann before the photo is added.
        server.setPhotoScore(ann, 80);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // A photo has to be added first, and the test waits for it to be stored before opening
        // verification.
        addGalleryPhoto(edit, jpeg("face.jpg", 400, 300, 0));
        waitFor(() -> AccountManager.phoneNumbers);
        shadowOf(Looper.getMainLooper()).idle();

        edit.findViewById(R.id.verify_rl).performClick();
        // Confirms the verify prompt; the edit screen then starts VerificationPhotoInfoActivity
        // for a result.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent infoRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        VerificationPhotoInfoActivity info =
                Robolectric.buildActivity(VerificationPhotoInfoActivity.class, infoRequest).setup().get();
        // The info screen shows a dialog at start, and its OK text is located by searching the
        // dialog's view tree.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent blinkRequest = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(VerificationPhotoActivityNew.class.getName(), blinkRequest.getComponent().getClassName());

        // Camera permission and a front camera at id 0 must both be in place before the blink
        // activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        VerificationPhotoActivityNew blink =
                Robolectric.buildActivity(VerificationPhotoActivityNew.class, blinkRequest).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's private camera field is read through reflection, so the test can push
        // preview frames into that same Camera.
        Field cameraField = VerificationPhotoActivityNew.CameraPreviewFragment.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(
                blink.getSupportFragmentManager().findFragmentByTag("EyeBlinkDetector"));
        // FaceDetector.showFaces is given its values before the frames arrive.
        FaceDetector.showFaces(new float[] {0.98f, 0.97f}, new float[] {0.1f, 0.2f});
        // 640 × 480 × 3 / 2 = 460800 bytes, the size of one 640×480 frame at 12 bits per pixel;
        // two frames are delivered.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);

        assertNotNull(waitFor(() -> blink.isFinishing() ? blink : null));
        // Exactly one "selfie" record, and it belongs to ann.
        assertEquals(1, server.records("selfie").size());
        assertEquals(ann, server.records("selfie").get(0).get("user"));
        assertEquals(Activity.RESULT_OK, shadowOf(blink).getResultCode());
        // The result carries the take_photo_finish text under "app.him.dt".
        assertEquals(app.getString(R.string.take_photo_finish), shadowOf(blink).getResultIntent().getStringExtra("app.him.dt"));
        // A positive UvTs is stored under "rxs"; the three-day test seeds this same key.
        assertTrue(app.getSharedPreferences("rxs", 0).getLong("UvTs", 0) > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCropScreenAppliesTheExifRotationAndReturnsPathUriAndMd5() throws Exception {
        // A 200×100 picture tagged ROTATE_90, so a correct crop output is 100 wide and 200 tall.
        Uri source = jpeg("sideways.jpg", 200, 100, ExifInterface.ORIENTATION_ROTATE_90);
        File out = new File(app.getCacheDir(), "cropped");
        // The crop request sets "rou" true and "resize" and "face" false, names the output "path",
        // and sets the aspect and output sizes to 0.
        Intent request = new Intent(app, CropImageActivityNew.class).setData(source)
                .putExtra("rou", true).putExtra("resize", false).putExtra("face", false).putExtra("path", out.getPath())
                .putExtra("aspectX", 0).putExtra("aspectY", 0).putExtra("outX", 0).putExtra("outY", 0);

        Intent result = crop(request);

        // The output path comes back as "rpath" and the source URI as "ruri".
        assertEquals(out.getPath(), result.getStringExtra("rpath"));
        assertEquals(source.toString(), result.getStringExtra("ruri"));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The MD5 is taken over the source file's bytes. BigInteger with signum 1 keeps the value
        // positive, and %032x pads it to 32 lower-case hex digits, so leading zeros are kept.
        assertEquals(String.format("%032x", new BigInteger(1, md5.digest(
                Files.readAllBytes(new File(source.getPath()).toPath())))), result.getStringExtra("md5"));
        BufferedImage saved = ImageIO.read(out);
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // A 90° rotation puts the red left half at the top: row 20 of 200 is red and row 180 is
        // green, both at column 50.
        assertTrue((saved.getRGB(50, 20) >> 16 & 0xff) > 200); // the left (red) half turned to the top
        assertTrue((saved.getRGB(50, 180) >> 8 & 0xff) > 200);
    }

    @Test
    public void thePhotoViewerSavesSharesAndDeletesThePhoto() throws Exception {
        File photo = new File(jpeg("chat.jpg", 120, 90, 0).getPath());
        Intent open = new Intent(app, ImageViewActivity2.class)
                .setData(Uri.parse(photo.getPath())).putExtra("app.him.dt", 1700000000123L);
        ImageViewActivity2 viewer =
                Robolectric.buildActivity(ImageViewActivity2.class, open).setup().get();

        // the stand-in resolver answers inserts with ids 1, 2, ...
        Uri galleryEntry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        // Captures what the viewer writes into the first gallery entry.
        shadowOf(viewer.getContentResolver()).registerOutputStream(galleryEntry, copied);

        withText(viewer.getWindow().getDecorView(), app.getString(R.string.save)).performClick();
        assertNotNull(waitFor(() -> app.getString(R.string.pic_saved).equals(ShadowToast.getTextOfLatestToast()) ? viewer : null));
        // The saved copy must match the source file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), copied.toByteArray()));
        // The first insert is the save, with MIME type image/jpeg under Pictures/ plus the app
        // name.
        ContentValues saved = shadowOf(viewer.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/" + app.getString(R.string.app_name_him), saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));

        // Sharing makes the second insert, so its URI ends in id 2.
        Uri shared = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2);
        shadowOf(viewer.getContentResolver()).registerOutputStream(shared, new ByteArrayOutputStream());
        withText(viewer.getWindow().getDecorView(), app.getString(R.string.share)).performClick();
        Intent chooser = waitFor(() -> shadowOf(viewer).getNextStartedActivity());
        // The chooser wraps an ACTION_SEND whose stream is that second entry.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));

        withText(viewer.getWindow().getDecorView(), app.getString(R.string.delete)).performClick();
        // Delete removes the file and returns RESULT_OK with the same long value.
        assertTrue(!photo.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(1700000000123L, shadowOf(viewer).getResultIntent().getLongExtra("app.him.dt", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhotoEditorSavesTheFilteredPhotoAndReturnsItsName() throws Exception {
        // The editor reads the picture from the "uriPic" string extra.
        Intent open = new Intent(app, EditImageActivity.class)
                .putExtra("uriPic", jpeg("edit.jpg", 200, 100, 0).toString());
        EditImageActivity editor =
                Robolectric.buildActivity(EditImageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Clicks the row holding the filter label, and then the "Invert" row in the dialog this
        // opens.
        rowOf(withText(editor.getWindow().getDecorView(), app.getString(R.string.label_filter))).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rowOf(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Invert")).performClick();
        withText(editor.getWindow().getDecorView(), app.getString(R.string.save)).performClick();

        assertNotNull(waitFor(() -> editor.isFinishing() ? editor : null));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved file is found by concatenating CdnConfig.secondaryKey with the returned
        // "editedImage" name.
        File saved = new File(CdnConfig.secondaryKey + shadowOf(editor).getResultIntent().getStringExtra("editedImage"));
        BufferedImage out = ImageIO.read(saved);
        // The output size may differ from the input, but the 2:1 ratio of the 200×100 input must
        // hold within 0.05.
        assertEquals(2.0, out.getWidth() / (double) out.getHeight(), 0.05);
        // Samples a quarter of the way across, inside the red half. Inverting 0xff2040 gives red
        // 0x00 and green 0xdf (223), so red < 60 and green > 180 despite JPEG loss.
        int left = out.getRGB(out.getWidth() / 4, out.getHeight() / 2);
        assertTrue(Integer.toHexString(left), (left >> 16 & 0xff) < 60 && (left >> 8 & 0xff) > 180); // red inverted
    }

    /** The colour the candle view draws at the middle of its flame. */
    private static int flameColor(View candle) {
        // ARGB_8888 keeps alpha, which the candle test needs to see a transparent flame.
        Bitmap shot = Bitmap.createBitmap(candle.getWidth(), candle.getHeight(), Bitmap.Config.ARGB_8888);
        candle.draw(new Canvas(shot));
        // Samples the centre column at 0.45 of the height, raised by two thirds of a tenth of the
        // width; for a 300×600 view that is (150, 270 − 20) = (150, 250).
        return shot.getPixel(candle.getWidth() / 2, (int) (candle.getHeight() * 0.45f - candle.getWidth() / 10f * 2 / 3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blowingIntoTheMicrophonePutsTheBirthdayCandleOut() throws Exception {
        // Recording permission is granted before the activity starts reading the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicBoolean blowing = new AtomicBoolean();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes little-endian 16-bit samples, low byte 0x20 and high byte 0x4e, or zeros
                // when quiet; the i + 1 bound leaves a trailing odd byte untouched.
                for (int i = offset; i + 1 < offset + size; i += 2) { // 16-bit samples, loud (20000) while blowing
                    buffer[i] = (byte) (blowing.get() ? 0x20 : 0);
                    buffer[i + 1] = (byte) (blowing.get() ? 0x4e : 0);
                }
                try {
                    Thread.sleep(20); // a microphone delivers in real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always reports a full buffer read, quiet or loud.
                return size;
            }
        });
        BirthdayCandleActivity party =
                Robolectric.buildActivity(BirthdayCandleActivity.class).setup().get();
        // The candle view is the first child of the first child of the content frame.
        View candle = ((ViewGroup) ((ViewGroup) party.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Gives the recording thread real time to deliver quiet buffers before the first check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // While the microphone is quiet, the flame is drawn as 0xFFFFEB3B.
        assertEquals(0xFFFFEB3B, flameColor(candle));

        blowing.set(true);

        // Loud samples must change the flame's colour, and the flame then ends fully transparent.
        assertNotNull(waitFor(() -> flameColor(candle) != 0xFFFFEB3B ? candle : null));
        assertEquals(0, Color.alpha(flameColor(candle)));
    }

    @Test
    public void theEditScreenRefusesABlankNameAndASecondVerificationWithinThreeDays() throws Exception {
        String ann = login("h-ann", "Ann");
        // Seeds UvTs as two days ago: 2 × 24 × 3600 × 1000 = 172,800,000 ms, which falls within
        // the three days named in the test.
        app.getSharedPreferences("rxs", 0).edit().putLong("UvTs", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();

        edit.findViewById(R.id.name_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment name = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("SetNameDialogFragment");
        ((EditText) name.getView().findViewById(R.id.et)).setText("   ");
        name.getView().findViewById(R.id.bt_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog closes, but the shown name stays "Ann".
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("SetNameDialogFragment"));
        assertEquals("Ann", ((TextView) edit.findViewById(R.id.name_tv)).getText().toString());

        edit.findViewById(R.id.verify_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No verification screen is started; a toast says a photo was already uploaded.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(app.getString(R.string.verify_avatar_already_uploaded), ShadowToast.getTextOfLatestToast());

        login("h-ann", null);
        assertEquals("Ann", AccountManager.userName);
        // After re-login, the server still finds ann under the name Ann.
        assertEquals(ann, server.findUser("Ann"));
    }

    @Test
    public void aReportWithoutACategoryIsRefused() throws Exception {
        String bea = login("h-bea", "Bea");
        login("h-ann", "Ann");
        Dialog report = openReport(bea, "Bea");

        report.findViewById(R.id.bt_action).performClick();
        // Allows time for any background send before the test checks that nothing was stored.
        Thread.sleep(300);

        assertEquals(app.getString(R.string.error_need_category), ShadowToast.getTextOfLatestToast());
        // The report form stays open, and the server has no report.
        assertTrue(report.isShowing());
        assertTrue(server.records("report").isEmpty());
    }

    @Test
    public void theOwnPhotoOpensTheOwnPhotosWithTheirScore() throws Exception {
        String ann = login("h-ann", "Ann");
        // A score of 72 is set before the two photos are added.
        server.setPhotoScore(ann, 72);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        addGalleryPhoto(edit, jpeg("me.jpg", 300, 400, 0));
        addGalleryPhoto(edit, jpeg("me2.jpg", 400, 300, 0));
        MyProfileActivity me = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        // Tapping the profile picture opens SelfPhotoViewActivity with the photo ids under "phs",
        // in the server's order.
        me.findViewById(android.R.id.icon).performClick();
        Intent photos = shadowOf(me).getNextStartedActivity();
        assertEquals(SelfPhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(server.photos(ann), Arrays.asList(photos.getStringArrayExtra("phs")));
        SelfPhotoViewActivity own = Robolectric.buildActivity(SelfPhotoViewActivity.class, photos).setup().get();
        // The own-photos screen shows the score 72 and one strip item for each of the two photos.
        assertEquals("72", ((TextView) own.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(2, ((RecyclerView) own.findViewById(android.R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void theInstantProfileScreenReportsAnotherUserAndUnmatchesThem() throws Exception {
        String bea = login("h-bea", "Bea");
        String ann = login("h-ann", "Ann");
        // Ann, logged in, likes Bea; code 0 means success.
        assertEquals(0, new LikeRequest(app, likes(bea)).execute());
        login("h-bea", null);
        // Bea likes Ann back, and then sends Ann a message so that a chat exists.
        assertEquals(0, new LikeRequest(app, likes(ann)).execute());
        ChatManager.getInstance().sendMessage(app, ann, "hi Ann", false, null, (code, data) -> { });
        login("h-ann", null);
        // After Ann logs in again, exactly one local match row for Bea and one chat row titled
        // with Bea's id hash must exist before the report.
        assertNotNull(waitFor(() -> localRows(MatchContract.CONTENT_URI, "hino=?", bea) == 1
                && localRows(ChatContract.CONTENT_URI, "title=" + bea.hashCode()) == 1 ? bea : null));
        Intent open = new Intent(app, OthersProfileActivityInstant.class).putExtra("app.him.dt", bea);
        OthersProfileActivityInstant other = Robolectric.buildActivity(OthersProfileActivityInstant.class, open).setup().get();
        TextView shown = other.findViewById(R.id.tv_name);
        assertNotNull(waitFor(() -> shown.getText().toString().contains("Bea") ? shown : null));

        other.findViewById(R.id.bt_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog report = ShadowDialog.getLatestDialog();
        // Chooses the fraud category and sends without a reason.
        report.findViewById(R.id.tv_fraud).performClick();
        report.findViewById(R.id.bt_action).performClick();

        Map<String, String> stored = waitFor(() -> server.records("report").isEmpty() ? null : server.records("report").get(0));
        assertNotNull(stored);
        assertEquals(ann, stored.get("from"));
        assertEquals(bea, stored.get("t"));
        assertEquals("3", stored.get("gt"));
        // the report is followed by the unmatch: the server separates them and the local rows go
        assertNotNull(waitFor(() -> other.isFinishing() ? other : null));
        // The screen finishes with result code 912.
        assertEquals(912, shadowOf(other).getResultCode());
        // The server must have no match left for ann, and both local rows for Bea must be gone.
        assertTrue(server.matches(ann).isEmpty());
        assertEquals(0, localRows(MatchContract.CONTENT_URI, "hino=?", bea));
        assertEquals(0, localRows(ChatContract.CONTENT_URI, "title=" + bea.hashCode()));
    }

    private static List<Pair<String, String>> likes(String id) {
        // One pair: the target id with the value LikeRequest.formatLikeValue builds from "" and
        // true.
        return Collections.singletonList(new Pair<>(id, LikeRequest.formatLikeValue("", true)));
    }

    private int localRows(Uri uri, String where, String... args) {
        // try-with-resources closes the cursor; a call with no args passes an empty array.
        try (Cursor c = app.getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    /** Logs the existing account h in through the instant app's manager. */
    private void instantLogin(String h) throws Exception {
        // Logs out the main manager first, so only AccountManager2 holds the session.
        AccountManager.getInstance(app).logout();
        // Capacity 1 is enough, since the callback adds its code once.
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager2.getInstance(app).login(2, "pw-" + h, h, true, (code, msg) -> result.add(code),
                null, null, null, 0, null, null, null, null, null, null, 0L);
        // poll waits up to 20 seconds and yields null on timeout, which fails the assertion; 0 is
        // success.
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void theInstantSchoolSearchReturnsThePickAndTheEditScreenSavesIt() throws Exception {
        server.addSchools("Lake College", "Hill School", "Lakeside University");
        login("h-ann", "Ann");
        EditActivityInstant edit = Robolectric.buildActivity(EditActivityInstant.class).setup().get();
        edit.findViewById(R.id.school_rl).performClick();
        // The school request comes from the instant edit screen, so the picker sees exactly what
        // that screen sends.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        AddSchoolActivityInstant add = Robolectric.buildActivity(AddSchoolActivityInstant.class, request).setup().get();
        RecyclerView list = add.findViewById(R.id.addschool_rv);

        ((EditText) add.findViewById(R.id.input_et)).setText("lake");
        assertNotNull(waitFor(() -> list.getAdapter().getItemCount() == 2 ? list : null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        add.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The picker's own result goes back to the edit screen, which saves it.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        assertNotNull(waitFor(() -> "Lakeside University".contentEquals(
                ((TextView) edit.findViewById(R.id.addschool_start_tv)).getText()) ? edit : null));
        login("h-ann", null);
        // After re-login, the server holds the pick Lakeside University.
        assertEquals("Lakeside University", AccountManager.userVerification);
    }

    @Test
    public void theInstantHobbyPickerTakesAtMostFiveFromTheServersListAndTheEditScreenSavesThem() throws Exception {
        server.addHobbies(1, "Tennis", "Golf", "Surf", "Ski", "Judo", "Yoga");
        login("h-ann", "Ann");
        EditActivityInstant edit = Robolectric.buildActivity(EditActivityInstant.class).setup().get();
        edit.findViewById(R.id.likesport_rl).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        SetHobbyActivityInstant pick = Robolectric.buildActivity(SetHobbyActivityInstant.class, request).setup().get();
        RecyclerView list = pick.findViewById(android.R.id.list);
        assertNotNull(waitFor(() -> list.getAdapter().getItemCount() == 6 ? list : null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Six clicks on the rows 0 to 5 of a list that starts with nothing chosen; the sixth gives
        // the limit toast.
        for (int row = 0; row < 6; row++) list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals(app.getString(R.string.error_profile_limit), ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        assertNotNull(waitFor(() -> AccountManager.hobby != null && AccountManager.hobby.contains("Judo") ? edit : null));
        login("h-ann", null);
        // The stored JSON keeps the first five names in click order.
        assertEquals("{\"1\":[\"Tennis\",\"Golf\",\"Surf\",\"Ski\",\"Judo\"]}", AccountManager.hobby);
    }

    @Test
    public void theInstantOwnPhotosShowTheStripAndTheScoreOfTheFirstPhoto() throws Exception {
        String ann = login("h-ann", "Ann");
        server.setPhotoScore(ann, 72);
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File photo = new File(jpeg(name, 300, 400, 0).getPath());
            // Uploads each file straight through PhotoUploadRequest, passing the same file twice;
            // 0 is success.
            assertEquals(0, new PhotoUploadRequest(app, photo, photo, "").execute());
        }
        instantLogin("h-ann");
        // The photo ids, as AccountManager2 loaded them at login, must match the server's order.
        String[] own = (String[]) AccountManager2.phoneNumbers.toArray(new String[0]);
        assertEquals(server.photos(ann), Arrays.asList(own));
        Intent open = new Intent(app, SelfPhotoViewActivityInstant.class).putExtra("phs", own);
        SelfPhotoViewActivityInstant photos = Robolectric.buildActivity(SelfPhotoViewActivityInstant.class, open).setup().get();
        TextView score = photos.findViewById(R.id.tv_score);
        RecyclerView strip = photos.findViewById(android.R.id.list);
        assertEquals("72", score.getText().toString());
        assertEquals(2, strip.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Selecting the second photo hides the score.
        assertEquals(View.GONE, score.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the first photo again lets a tap on the score open the PhotoScoreDialog.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        score.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProfileActivityInstant.PhotoScoreDialog);
        // tearDown logs out only AccountManager, so this test also logs out AccountManager2.
        AccountManager2.getInstance(app).logout();
    }

    @Test
    public void anInstantEditOfNameAndSchoolShowsOnTheInstantProfile() throws Exception {
        String ann = login("h-ann", "Ann");
        instantLogin("h-ann");
        MyProfileActivityInstant me = Robolectric.buildActivity(MyProfileActivityInstant.class).setup().get();
        me.findViewById(R.id.edit_button).performClick();
        Intent open = shadowOf(me).getNextStartedActivityForResult().intent;
        EditActivityInstant edit = Robolectric.buildActivity(EditActivityInstant.class, open).setup().get();

        edit.findViewById(R.id.name_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment name = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("SetNameDialogFragment");
        ((EditText) name.getView().findViewById(R.id.et)).setText("Annie");
        name.getView().findViewById(R.id.bt_action).performClick();
        assertNotNull(waitFor(() -> "Annie".contentEquals(((TextView) edit.findViewById(R.id.name_tv)).getText()) ? edit : null));
        // The new name is already on the server before the screen returns.
        assertEquals(ann, server.findUser("Annie"));
        edit.findViewById(R.id.school_rl).performClick();
        Intent school = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(school, Activity.RESULT_OK, result("addschool", "Lake College"));
        assertNotNull(waitFor(() -> "Lake College".contentEquals(((TextView) edit.findViewById(R.id.addschool_start_tv)).getText()) ? edit : null));
        // Sends the edit result back with no data; the profile must refresh from what was saved.
        shadowOf(me).receiveResult(open, Activity.RESULT_OK, null);

        assertTrue(((TextView) me.findViewById(R.id.tv_name)).getText().toString().contains("Annie"));
        assertEquals("Lake College", ((TextView) me.findViewById(R.id.tv_school)).getText().toString());
        AccountManager2.getInstance(app).logout();
    }

    @Test
    public void theInstantOwnProfileRowsOpenEditSettingsAndBilling() throws Exception {
        login("h-ann", "Ann");
        MyProfileActivityInstant me = Robolectric.buildActivity(MyProfileActivityInstant.class).setup().get();

        int[] rows = {R.id.edit_button, R.id.setting_btn, R.id.vip1, R.id.vip2, R.id.super_like};
        Class<?>[] screens = {EditActivityInstant.class, SettingActivityInstant.class, BillingNewActivityInstant.class,
                BillingNewActivityInstant.class, BillingNewActivityInstant.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Intent next = shadowOf(me).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Billing rows pass "t" as i − 1, as on the regular profile.
            if (i >= 2) assertEquals(i - 1, next.getIntExtra("t", -1));
        }
    }
}
