/*
 * Shows an incoming-call invite as a dialog over a lightly dimmed window, reading the inviter and
 * a comma-separated invite record from the launching intent. onCreate declines at once if a call
 * from this screen is already open; otherwise it shows the dialog and observes CallViewModel's
 * timeout flag. startMoxiCall cancels that timeout, sets moxiOpen and launches MoxiActivity for
 * result 201, whose return clears moxiOpen and closes the screen. A local receiver, registered
 * only between onResume and onPause, closes the screen when the inviter cancels.
 */
package app.telvidex.hi.videochat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.match.ApiBase;
import app.matchapi.FriendDeclineRequest;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.Timer;
import java.util.TimerTask;

import app.videoeffect.VideoAskCancelListener;
import app.videoeffect.VideoAskCloseClickListener;
import app.videoeffect.VideoAskConfirmClickListener;
import app.videoeffect.VideoAskFinishObserver;
import app.videoeffect.VideoAskOptionClickListener;

/**
 * Prompt for an incoming call invite that the user accepts or ignores. It also closes itself when
 * the inviter cancels, and its 30-second timeout state is observed by VideoAskFinishObserver.
 */
public class VideoAskActivity extends AppCompatActivity {
    private final IntentFilter cancelFilter = new IntentFilter();
    private boolean videoCall = true;
    private ChatUser invite;
    private String inviteInfo;
    private Uri mediaUri;
    private String peerId;

    /**
     * Acts only when the action matches and the "app.him.dt" extra equals peerId. It then records
     * the media entry with status code 1 and closes. A missing action or extra throws inside the
     * try, which is logged and leaves the screen open.
     */
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(intent.getAction().equals("him.friend.remotecel") && intent.getStringExtra("app.him.dt").equals(peerId) ){

                    ChatDataHelper.insertOrUpdateMedia(getContentResolver(), invite.userId, videoCall, 1,mediaUri,null);
                    VideoAskActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static, so every instance shares it; an invite arriving while it is true is declined in
     * onCreate.
     */
    public static boolean moxiOpen = false;// set while a call started from this screen is open

    public VideoAskActivity() {
        cancelFilter.addAction("him.friend.remotecel");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            SplitCompat.installActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declines using the fourth comma-separated field of inviteInfo, records the media entry with
     * status code 5, then closes. It needs invite and inviteInfo set by onCreate.
     */
    public static void rejectCall(VideoAskActivity activity) {
        FriendDeclineRequest.declineFriendAsync(0,activity, activity.inviteInfo.split(",")[3], ApiBase.guestId);
        ChatDataHelper.insertOrUpdateMedia(activity.getContentResolver(), activity.invite.userId, activity.videoCall, 5,activity.mediaUri,null);
        activity.finish();
    }

    /**
     * 201 is the request code startMoxiCall uses, so returning from that call closes this screen
     * whatever the result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 201:
                try{
                    moxiOpen = false;
                    VideoAskActivity.this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String inviteStr = getIntent().getStringExtra("app.him.dt3");
        if (inviteStr != null && inviteStr.length() > 0) {
            invite = ChatManager.parseUser(this, inviteStr);
        }

        // finish does not stop onCreate, so the return keeps the rest from using a null invite.
        if (invite == null) {
            AppUtils.showLongToast(this, app.telvidex.school.R.string.error_feature_not_supported);
            VideoAskActivity.this.finish();
            return;
        }
        inviteInfo = getIntent().getStringExtra("app.him.dt2");

        mediaUri = getIntent().getParcelableExtra("app.him.dt4");

        if (moxiOpen)//already in a call: decline this invite and close
        {
            FriendDeclineRequest.declineFriendAsync(1,this, inviteInfo.split(",")[3], ApiBase.guestId);
            VideoAskActivity.this.finish();
            return;
        }

        AppUtils.setWindowDimAmount(this, (float) 0.1);

        try {
            // For "a,b,c,42,v", videoCall is true and peerId is "42"; any other fifth field gives
            // false. If there is no fifth field, the exception is logged and the defaults stay:
            // video and a null peerId.
            videoCall = inviteInfo.split(",")[4].equalsIgnoreCase("v");
            peerId = inviteInfo.split(",")[3];
        } catch (Exception e) {
            e.printStackTrace();
        }


        showDialog(0);

        // First create or retrieve the View Model from the ViewModelProvider
        CallViewModel callViewModel = new ViewModelProvider(this).get(CallViewModel.class);
        // Observe the call timeout state.
        callViewModel.getCallState().observe(this, new VideoAskFinishObserver(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return onCreateDialog(id, null);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // The same flag picks the invite text and goes to the accept listener, so the call type
        // matches the message.
        boolean isVideo = videoCall;
        String dialogMsg;
        if (isVideo) {
            dialogMsg = getString(R.string.text_video_invite, invite.getNickname());
        } else {
            dialogMsg = getString(R.string.text_audio_invite, invite.getNickname());
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(app.telvidex.school.R.string.title_video_invite));
        builder.setMessage(dialogMsg);
        builder.setPositiveButton(app.telvidex.school.R.string.accept, new VideoAskOptionClickListener(this, isVideo));
        builder.setOnCancelListener(new VideoAskCancelListener(this));
        builder.setNegativeButton(app.telvidex.school.R.string.ignore, new VideoAskConfirmClickListener(this));
        builder.setOnDismissListener(new VideoAskCloseClickListener(this));
        return builder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        LocalBroadcastManager.getInstance(VideoAskActivity.this)
                .unregisterReceiver(cancelReceiver);
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(VideoAskActivity.this)
                .registerReceiver(cancelReceiver, cancelFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static void startMoxiCall(VideoAskActivity call, boolean isVideo) {
        final Intent intent = new Intent(call, MoxiActivity.class);
        intent.putExtra("app.him.dt", true);
        // Caller identity is packed as "userId_gender", as MoxiActivity splits it.
        intent.putExtra("app.him.dt3", call.invite.userId + "_" + call.invite.gender);
        intent.putExtra("app.him.dt4", isVideo);
        intent.putExtra("app.him.dt5", call.inviteInfo);
        intent.putExtra("app.him.dt8", ChatManager.getSelfInfo() + "," + call.invite.avatarUrl);
        intent.putExtra("app.him.dt9", call.mediaUri);
        moxiOpen = true;

        // ViewModelProvider on this activity returns the instance onCreate created, so this
        // cancels the timer being observed. Without it, the flag would flip to true during the
        // call.
        CallViewModel callViewModel = new ViewModelProvider(call).get(CallViewModel.class);
        // Stop the invite timeout.
        callViewModel.cancelTimeout();
        call.startActivityForResult(intent, 201);
    }

        public static final class CallViewModel extends ViewModel {
            private final Timer timeoutTimer;

            private final MutableLiveData<Boolean> callState = new MutableLiveData<>();

            public final void cancelTimeout() {
                timeoutTimer.cancel();
            }

            public final LiveData<Boolean> getCallState() {
                return callState;
            }

            /**
             * Starts false and flips to true 30,000 ms after creation. postValue is needed because
             * the TimerTask runs on the Timer's own thread.
             */
            public CallViewModel() {
                callState.setValue(false);
                this.timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        callState.postValue(true);
                    }
                }, 30 * 1000L);
            }

            @Override
            protected void onCleared() {
                // Stops the timer thread once the ViewModel is cleared. Calling cancel again after
                // cancelTimeout has no further effect.
                this.timeoutTimer.cancel();
            }
        }
}
