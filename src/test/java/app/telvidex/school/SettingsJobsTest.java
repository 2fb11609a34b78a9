package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import stubs.backend.BackendServer;

/** The settings screen's membership rows against the backend stand-in and the real billing package. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static int login(Context ctx, String h, String nickname) throws Exception {
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager.getInstance(ctx).logout();
        AccountManager.getInstance(ctx).loginWithCredentials(2, "pw-" + h, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, "US", null, null, null, null, null, 0L);
        Integer code = result.poll(10, TimeUnit.SECONDS);
        Thread.sleep(300); // lets the login task finish after its callback
        return code == null ? -1 : code;
    }

    @Test
    public void anUnansweredPurchaseLeavesTheVipRowUnpaid() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
            Context ctx = RuntimeEnvironment.getApplication();
            assertEquals(0, login(ctx, "h-una", "Una"));
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

            settings.findViewById(R.id.vip1).performClick();
            Intent billing = shadowOf(settings).getNextStartedActivityForResult().intent;
            assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
            assertEquals(1, billing.getIntExtra("t", -1));
            BillingNewActivity buy = Robolectric.buildActivity(BillingNewActivity.class, billing).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("billdlg");
            ((RadioButton) dialog.getView().findViewById(R.id.vip_1)).setChecked(true);
            dialog.getView().findViewById(android.R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(settings).receiveResult(billing, Activity.RESULT_CANCELED, null);

            assertTrue(server.records("purchase").isEmpty());
            assertEquals(settings.getString(R.string.privilege_purchase),
                    ((TextView) settings.findViewById(R.id.tv_vip1)).getText().toString());
        } finally {
            AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
            server.stop();
        }
    }

    @Test
    public void aGrantedVipShowsItsExpiryInTheRow() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
            Context ctx = RuntimeEnvironment.getApplication();
            assertEquals(0, login(ctx, "h-vic", "Vic"));
            long until = System.currentTimeMillis() + 3 * DateUtils.DAY_IN_MILLIS;
            server.grantVip(server.findUser("Vic"), until);
            assertEquals(0, login(ctx, "h-vic", null));

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

            String date = DateUtils.formatSameDayTime(until, ChatDataHelper.getElapsedTime(),
                    DateFormat.SHORT, DateFormat.SHORT).toString();
            assertEquals(settings.getString(R.string.membership_eye_expired, date),
                    ((TextView) settings.findViewById(R.id.tv_vip1)).getText().toString());
        } finally {
            AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
            server.stop();
        }
    }
}
