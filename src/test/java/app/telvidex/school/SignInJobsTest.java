package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import app.account.CdnConfig;
import app.telvidex.hi.FirstTimeNewUsrActivity;
import stubs.backend.BackendServer;

/** Issues 5 and 7: the login gate, the guest entry and the sign-up checks, through the screens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        Application app = RuntimeEnvironment.getApplication();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(info.name).asSubclass(android.content.ContentProvider.class));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** MainActivity with no account stored, and the screen it opens for a result. */
    private IntentForResult openLoginGate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void withNoAccountMainActivityOpensTheLoginScreenForResult995() {
        IntentForResult login = openLoginGate();
        assertEquals(FirstTimeLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(995, login.requestCode);
    }

    @Test
    public void theTouristButtonOpensTheGuestScreen() {
        Activity login = Robolectric.buildActivity(FirstTimeLoginActivity.class, openLoginGate().intent).setup().get();
        login.findViewById(R.id.bt_tourist_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TouristMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signUpRefusesAnEmptyNameAndAnUnder18BirthDate() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FirstTimeNewUsrActivity.class).putExtra("n", "  ");
        FirstTimeNewUsrActivity signUp = Robolectric.buildActivity(FirstTimeNewUsrActivity.class, start).setup().get();
        Button next = signUp.findViewById(R.id.continue_btn);
        next.performClick(); // logo step -> name and photo step
        next.performClick(); // a name of spaces only
        assertEquals(signUp.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(signUp.getString(R.string.next_step), next.getText().toString());

        // A photo: the photo view's dialog, the gallery, then the crop screen's answer.
        signUp.<android.widget.EditText>findViewById(R.id.inputname_et).setText("Zoe");
        signUp.findViewById(android.R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(signUp).getNextStartedActivityForResult().intent;
        shadowOf(signUp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(signUp).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("crop", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(signUp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("rpath", photo.getPath())
                .putExtra("ruri", "content://media/external/images/7").putExtra("md5", "m5"));
        shadowOf(Looper.getMainLooper()).idle();
        next.performClick(); // name and photo given -> birth-date step
        assertEquals(signUp.getString(R.string.done_register), next.getText().toString());

        DatePicker picker = signUp.findViewById(R.id.datePicker);
        Calendar now = Calendar.getInstance();
        picker.updateDate(now.get(Calendar.YEAR) - 17, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        next.performClick();
        assertEquals(signUp.getString(R.string.title_birthday_more_than_eighteen), ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());

        picker.updateDate(now.get(Calendar.YEAR) - 30, now.get(Calendar.MONTH), 1);
        next.performClick();
        assertTrue(signUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(shadowOf(signUp).getResultIntent().getLongExtra("b", 0));
        assertEquals(now.get(Calendar.YEAR) - 30, born.get(Calendar.YEAR));
        assertEquals("Zoe", shadowOf(signUp).getResultIntent().getStringExtra("n"));
    }
}
