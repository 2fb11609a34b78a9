/*
 * Shows an incoming call screen over the lock screen, rings the default ringtone and waits for one
 * of four endings: answer, decline, a matching remote-cancel broadcast or a 30-second timeout from
 * CallTimeoutViewModel. Every ending stops the ring. All but answer finish at once, and decline
 * and remote cancel also record the outcome through ChatDataHelper. Answer hands the call to
 * MoxiActivity with request code 201 and sets the static returningFromChat flag, which stays set
 * until that result returns. Any instance created while the flag is set declines its call and
 * finishes.
 */
package app.telvidex.hi.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.chat.model.ChatUser;
import app.telvidex.school.TrackingInstant;
import app.match.ApiBase;
import app.matchapi.FriendDeclineRequest;
import app.videoeffect.SoloReceivingBackClickListener;
import app.videoeffect.SoloReceivingClickListener;

import com.bumptech.glide.Glide;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.Timer;
import java.util.TimerTask;

public class SoloReceivingActivity extends AppCompatActivity {

    private ChatUser callInfo;
    /**
     * Defaults to true and stays true when the call data cannot be parsed.
     */
    private boolean isVideoCall = true;

    private String callData;
    /**
     * Field 3 of the call data. A cancel broadcast must carry this value in dt to end the screen,
     * and while it is null no broadcast matches.
     */
    private String remoteNumber;
    private Uri contentUri;

    public static boolean returningFromChat = false;

    private Ringtone ringtone = null;

    /**
     * Registered only between onResume and onPause, so this receiver misses a cancel that arrives
     * while the screen is paused. A match records outcome code 1 against contentUri before the
     * screen ends.
     */
    private final BroadcastReceiver remoteCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("him.friend.remotecel") &&
                        intent.getStringExtra("app.him.dt").equals(remoteNumber)) {
                    ChatDataHelper.insertOrUpdateMedia(getContentResolver(), callInfo.userId, isVideoCall, 1, contentUri, null);
                    if (ringtone != null) {
                        ringtone.stop();
                        ringtone = null;
                    }
                    finish();
                }
            } catch (Exception cancelEx) {
                cancelEx.printStackTrace();
            }
        }
    };

    private final IntentFilter cancelFilter;

    public SoloReceivingActivity() {
        IntentFilter intfilter = new IntentFilter();
        intfilter.addAction("him.friend.remotecel");
        cancelFilter = intfilter;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        try {
            SplitCompat.installActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // These flags let the screen show over the keyguard and wake the display while it rings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        boolean interactive = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        interactive = powerManager.isInteractive();

        // A screen that is already on gets the compact layout; a dark screen gets the full-screen
        // one.
        if (interactive) {
            setContentView(R.layout.activity_solo_receiving);
        } else {
            setContentView(R.layout.activity_solo_receiving_full);
        }

        String remote = getIntent().getStringExtra("app.him.dt3");

        // Without a dt3 id, or when ChatManager finds no such user, callInfo stays null and the
        // screen closes with a toast.
        if (remote != null && remote.length() > 0) {
            callInfo = ChatManager.findUser(this, remote);
        }

        if (callInfo == null) {
            AppUtils.showLongToast(this, app.telvidex.school.R.string.error_feature_not_supported);
            finish();
            return;
        }

        if (!TextUtils.isEmpty(callInfo.avatarUrl)) {
            ImageView iv = findViewById(R.id.iv_icon);
            Glide.with(this).load(ChatMessageUtils.resolveIconPath(callInfo.avatarUrl)).into(iv);
        }
        TextView tv = findViewById(R.id.tv_name);
        tv.setText(callInfo.getNickname());

        // The drag listener goes on layout_frame's parent, which ScrollTouchListener scrolls,
        // while the hit test uses layout_frame itself.
        View frame = findViewById(R.id.layout_frame);
            frame = (View) frame.getParent();
        frame.setOnTouchListener(new ScrollTouchListener(frame, findViewById(R.id.layout_frame)));

        callData = getIntent().getStringExtra("app.him.dt2");

        contentUri = getIntent().getParcelableExtra("app.him.dt4");

        // The flag is set by acceptCall until MoxiActivity returns with 201. While it is set, this
        // call is declined with code 1 for field 3 of its data instead of ringing.
        if (returningFromChat) {
            FriendDeclineRequest.declineFriendAsync(1,SoloReceivingActivity.this, callData.split(",")[3], ApiBase.guestId);
            finish();
            return;
        }

        try {
            // Call data is comma separated: field 3 is the remote number, and field 4 equal to "v"
            // in any case marks video. So "a,b,c,77,V" gives a video call from "77". Short or null
            // data is logged and the defaults stay.
            isVideoCall = callData.split(",")[4].equalsIgnoreCase("v");
            remoteNumber = callData.split(",")[3];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // ViewModelProvider returns the same model across recreation, so the timer starts once per
        // call screen, not once per onCreate. The first value, false, is ignored; true stops the
        // ring and finishes.
        CallTimeoutViewModel callTimeoutModel = new ViewModelProvider(this).get(CallTimeoutViewModel.class);
        callTimeoutModel.getFlagLiveData().observe(this, isCancel -> {
            if (isCancel) {
                if (ringtone != null) {
                    ringtone.stop();
                    ringtone = null;
                }
                finish();
            }
        });

        TextView mComment = (TextView) findViewById(R.id.tv_call_status);
        mComment.setText(isVideoCall ? app.telvidex.school.R.string.call_video :
                app.telvidex.school.R.string.call_audio);
        TrackingInstant.loadAvatar(this, mComment, callInfo.getCountry(), true , false);

        findViewById(R.id.bt_answer).setOnClickListener(new SoloReceivingBackClickListener(this));

        findViewById(R.id.bt_decline).setOnClickListener(new SoloReceivingClickListener(this));

        // A null ringtone leaves the screen silent, and any failure is only logged.
        if (ringtone == null) {
            try {
                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(this, uri);
                if (ringtone != null) ringtone.play();
            } catch (Exception ringEx) {
                ringEx.printStackTrace();
            }
        }


        // A boolean dt extra answers (true) or declines (false) as soon as the screen is built, by
        // clicking the matching button.
        if (getIntent().hasExtra("app.him.dt")) {
            boolean press = getIntent().getBooleanExtra("app.him.dt", false);
            if (press) {
                findViewById(R.id.bt_answer).performClick();
            } else {
                findViewById(R.id.bt_decline).performClick();
            }
        }
        // Clears all of this app's posted notifications once the screen is up.
        NotificationManagerCompat.from(this).cancelAll();
    }

    @Override
    protected void onDestroy() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteCancelReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteCancelReceiver, cancelFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201 is acceptCall's request code, so this result means the call has ended in
        // MoxiActivity; the flag is cleared and this screen closes.
        if (requestCode == 201) {
            try {
                returningFromChat = false;
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static class CallTimeoutViewModel extends ViewModel {

        // turns true once the call has rung for 30 seconds
        private final MutableLiveData<Boolean> flagData = new MutableLiveData<>();

        private Timer timer = null;

        public CallTimeoutViewModel() {
            flagData.setValue(false);
            timer = new Timer();
            // The Timer thread has to use postValue, because setValue is allowed only on the main
            // thread. cancelTimeout stops the timer on answer, and onCleared stops it once the
            // screen is gone for good.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    flagData.postValue(true);
                }
            }, 30000);
        }

        @Override
        protected void onCleared() {
            timer.cancel();
        }

        public LiveData<Boolean> getFlagLiveData() {
            return flagData;
        }

        public void cancelTimeout() {
            timer.cancel();
        }
    }

    /**
     * Maps this call into MoxiActivity's extras. dt3 becomes userId_gender, for example "42_1",
     * which startCall splits and parses. dt5 carries the raw call data, so MoxiActivity joins the
     * call instead of placing one, and dt8 is "selfId,avatar", of which startCall keeps only the
     * avatar. The flag is set and the timeout cancelled before launch, so neither a new call
     * screen nor the timer can interrupt the answered call.
     */
    public static void acceptCall(SoloReceivingActivity soloReceivingActivity) {
        String content = soloReceivingActivity.callInfo.getNickname();
        Intent intent = new Intent(soloReceivingActivity, MoxiActivity.class);
        intent.putExtra("app.him.dt", content);
        intent.putExtra("app.him.dt3", soloReceivingActivity.callInfo.userId
                + "_" + soloReceivingActivity.callInfo.gender);
        intent.putExtra("app.him.dt4", soloReceivingActivity.isVideoCall);
        intent.putExtra("app.him.dt5", soloReceivingActivity.callData);
        intent.putExtra("app.him.dt8", ChatManager.getSelfId()
                + "," + soloReceivingActivity.callInfo.avatarUrl);
        intent.putExtra("app.him.dt9", soloReceivingActivity.contentUri);

        SoloReceivingActivity.returningFromChat = true;

        CallTimeoutViewModel callTimeoutModel = new ViewModelProvider(soloReceivingActivity).get(CallTimeoutViewModel.class);
        callTimeoutModel.cancelTimeout();

        soloReceivingActivity.startActivityForResult(intent, 201);
        if (soloReceivingActivity.ringtone != null) {
            soloReceivingActivity.ringtone.stop();
            soloReceivingActivity.ringtone = null;
        }

    }

    public static void declineCall(SoloReceivingActivity soloReceivingActivity) {
        // Sends decline code 0 for field 3 of the call data, records outcome 5, then finishes and
        // stops the ring.
        FriendDeclineRequest.declineFriendAsync(0,soloReceivingActivity, soloReceivingActivity.callData.split(",")[3], ApiBase.guestId);

        ChatDataHelper.insertOrUpdateMedia(soloReceivingActivity.getContentResolver(), soloReceivingActivity.callInfo.userId, soloReceivingActivity.isVideoCall, 5, soloReceivingActivity.contentUri, null);
        soloReceivingActivity.finish();
        if (soloReceivingActivity.ringtone != null) {
            soloReceivingActivity.ringtone.stop();
            soloReceivingActivity.ringtone = null;
        }
    }
}
