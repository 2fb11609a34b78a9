/*
 * Starts a one-to-one call once the needed permissions are held, then opens MoxiChatActivity and
 * finishes when that returns. onCreate registers the camera and microphone launchers and, when the
 * launch intent has the dt3 extra, asks for BLUETOOTH_CONNECT on newer releases before calling
 * verifyPermissionsAndStart. verifyPermissionsAndStart asks for the camera and then the microphone
 * for video, or only the microphone for audio. startCall then opens the chat screen at once for an
 * incoming call carrying dt5, or sends FriendCallRequest on ChatDataHelper.executor;
 * handleCallResponse turns a start result into the chat screen or a toast and finish. While the
 * activity is started, a local broadcast receiver ends the screen when the peer declines or is
 * busy.
 */
package app.telvidex.hi.videochat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.splitcompat.SplitCompat;

import app.account.ChatDataHelper;
import app.account.ProgressDialogHelper;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.billing.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callback.ResultCallback;
import popup.AlertBuilder;
import app.match.ApiBase;
import app.match.FriendCallRequest;
import app.chat.model.ChatUser;
import app.videoeffect.CallState;
import app.videoeffect.MoxiActivityCallback;
import app.videoeffect.MoxiRunnableCallback;

import org.json.JSONObject;

public class MoxiActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * The launch intent, captured in onCreate; startCall and verifyPermissionsAndStart read their
     * extras from this field, not from getIntent().
     */
    private Intent intent;

    /**
     * Both launchers are registered in onCreate, before the activity starts, as the Activity
     * Result API requires. The camera result chains into the microphone launcher, so a video call
     * asks for the two in turn.
     */
    private ActivityResultLauncher<String> audioPermissionLauncher;
    private ActivityResultLauncher<String> cameraPermissionLauncher;

    /**
     * Handles call-progress broadcasts only while the activity is started, because onStart
     * registers it and onStop removes it. A decline or busy signal dismisses the progress dialog
     * shown by startCall, shows a toast and finishes; any exception, such as a null action, is
     * swallowed.
     */
    private final BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = MoxiActivity.this;
            try {
                String action = intent.getAction();

                if (action.equals("app.him.emsg")) {
                    // A missing dt extra reads as -1, so the message is shown for every code
                    // except 120.
                    int sm = intent.getIntExtra("app.him.dt", -1);
                    if (sm != 120) {
                        String textMsg = intent.getStringExtra("app.him.dt2");
                        AppUtils.showShortToast(activity, textMsg);
                    }
                } else if (action.equals("him.rejected")) {
                    AppUtils.showLongToast(activity, app.telvidex.school.R.string.call_declined);
                    ProgressDialogHelper.dismiss();
                    activity.finish();
                } else if (action.equals("him.accped")) {
                    // accepted: nothing to do here
                } else if (action.equals("him.bzy")) {
                    ProgressDialogHelper.dismiss();
                    AppUtils.showLongToast(activity, R.string.user_busy);
                    activity.finish();
                }
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Built in the constructor so it is ready before onStart registers the receiver with it.
     */
    private final IntentFilter callEndFilter;

    public MoxiActivity() {
        IntentFilter intfilter = new IntentFilter();
        intfilter.addAction("app.him.emsg");
        intfilter.addAction("him.rejected");
        intfilter.addAction("him.accped");
        intfilter.addAction("him.bzy");
        callEndFilter = intfilter;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // SplitCompat lets this activity use code and resources from on-demand feature modules; a
        // failure is logged and startup continues.
        try {
            SplitCompat.installActivity(this);
        } catch (Exception initException) {
            initException.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarTransparent(this, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // value unused; the read initialises CallState
        int callMode = CallState.mode;
        intent = getIntent();
        // Microphone result: a grant starts the call directly, because on a video call the chain
        // only reaches this request after the camera is held. On a denial while the system still
        // offers a rationale, an explanation dialog is shown; when it offers none, as after a
        // permanent denial, the dialog points to the settings instead and also gets a cancel
        // button.
        audioPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionHandler(this) {
            @Override
            public void onActivityResult(Boolean isGranted) {
                if (isGranted.equals(true)) {
                    startCall();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MoxiActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        AlertBuilder dlgBuilder = new AlertBuilder(MoxiActivity.this, 1);
                        dlgBuilder.showBanner();
                        dlgBuilder.showIcon();
                        dlgBuilder.configureWindow();
                        dlgBuilder.setTitle(app.telvidex.school.R.string.notice);
                        dlgBuilder.setMessage(getString(R.string.permission_record_audio_explain));
                        AlertDialog dialog = dlgBuilder.show();
                        dlgBuilder.setPositiveButton(android.R.string.ok, new RecordAudioPermissionListener(this, dialog));
                    } else {
                        AlertBuilder dlgBuilder = new AlertBuilder(MoxiActivity.this, 0);
                        dlgBuilder.showBanner();
                        dlgBuilder.showIcon();
                        dlgBuilder.configureWindow();
                        dlgBuilder.setTitle(app.telvidex.school.R.string.notice);
                        dlgBuilder.setMessage(getString(app.telvidex.school.R.string.permission_record_audio_set_in_settings));
                        AlertDialog dialog = dlgBuilder.show();
                        dlgBuilder.setPositiveButton(android.R.string.ok, new PermissionSettingsListener(dialog, MoxiActivity.this));
                        dlgBuilder.setNegativeButton(android.R.string.cancel, new DismissAndFinishListener(dialog, MoxiActivity.this));
                    }
                }
            }
        });

        // Camera result: on a grant it checks the microphone and either asks for it or starts the
        // call, so startCall runs only with both grants. Denials follow the same two dialog paths
        // as the microphone result, with the camera texts.
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MoxiActivityOwner(this) {
            @Override
            public void onActivityResult(Boolean isGranted) {
                if (isGranted.equals(true)) {
                    if (ContextCompat.checkSelfPermission(MoxiActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                    } else {
                        startCall();
                    }
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MoxiActivity.this, Manifest.permission.CAMERA)) {
                        AlertBuilder dlgBuilder = new AlertBuilder(MoxiActivity.this, 1);
                        dlgBuilder.showBanner();
                        dlgBuilder.showIcon();
                        dlgBuilder.configureWindow();
                        dlgBuilder.setTitle(app.telvidex.school.R.string.notice);
                        dlgBuilder.setMessage(getString(app.telvidex.school.R.string.permission_camera_explain));
                        AlertDialog dialog = dlgBuilder.show();
                        dlgBuilder.setPositiveButton(android.R.string.ok, new CameraPermissionListener(this, dialog));
                    } else {
                        AlertBuilder dlgBuilder = new AlertBuilder(MoxiActivity.this, 0);
                        dlgBuilder.showBanner();
                        dlgBuilder.showIcon();
                        dlgBuilder.configureWindow();
                        dlgBuilder.setTitle(app.telvidex.school.R.string.notice);
                        dlgBuilder.setMessage(getString(app.telvidex.school.R.string.permission_camera_set_in_settings));
                        AlertDialog dialog = dlgBuilder.show();
                        dlgBuilder.setPositiveButton(android.R.string.ok, new AppSettingsOpenListener(dialog, MoxiActivity.this));
                        dlgBuilder.setNegativeButton(android.R.string.cancel, new DismissFinishListener(dialog, MoxiActivity.this));
                    }
                }
            }
        });
        // Without the dt3 extra nothing is requested or started, and the activity stays open with
        // no call.
        if (intent.hasExtra("app.him.dt3")) {
            // Above API 30, BLUETOOTH_CONNECT is a runtime permission and must be asked for before
            // the camera and audio chain. Below that, the chain starts directly.
            // After recreation, nothing is asked or started again; a pending permission result is
            // delivered to the launcher registered for it.
            if (Build.VERSION.SDK_INT > 30) {
                ActivityResultLauncher<String> bluetoothLauncher =
                        registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MoxiActivityCallback(this));
                if (savedInstanceState != null) {
                    // already in progress
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    bluetoothLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
                } else {
                    verifyPermissionsAndStart();
                }
            } else if (savedInstanceState == null) {
                verifyPermissionsAndStart();
            }
        }
    }

    private void startCall() {
        Intent intent = this.intent;
        if (intent.hasExtra("app.him.dt10")) {
            intent.getStringExtra("app.him.dt10").indexOf(",");
        }

        if (intent.hasExtra("app.him.dt3")) {
            ChatUser info;
            String sourceStr = intent.getStringExtra("app.him.dt3");
            boolean hideChat = false;

            // When acceptCall builds this intent, dt3 is userId_gender. So "42_1" gives parts[0]
            // "42", stored as nick and sent to FriendCallRequest, and parts[1] is parsed to 1.
            // parts[1] must be an integer string or parseInt throws.
            String[] parts = sourceStr.split("_");
            String nick = parts[0];
            String country = TextUtils.isEmpty(intent.getStringExtra("app.him.dt")) ?
                    "" :
                    intent.getStringExtra("app.him.dt");

            info = new ChatUser(Integer.parseInt(parts[1]), nick, country);
            info.setCachedAt(1L);

            boolean isCall = intent.getBooleanExtra("app.him.dt4", false);

            // dt8 is "selfId,avatar" and only the text after the first comma is kept, so
            // "7,pic.png" gives "pic.png". A string with no comma is kept whole, since indexOf
            // returns -1 and the substring starts at 0. Errors such as a null extra are logged and
            // the avatar is left unchanged.
            try {
                if (intent.hasExtra("app.him.dt8")) {
                    String tt = intent.getStringExtra("app.him.dt8");
                    info.setAvatarUrl(tt.substring(tt.indexOf(",") + 1));
                }
            } catch (Exception tex3) {
                tex3.printStackTrace();
            }
            if (intent.hasExtra("app.him.dt7")) {
                // Boolean.valueOf returns true only for "true" in any letter case; anything else,
                // including null, sets hideChat to false.
                hideChat = Boolean.valueOf(intent.getStringExtra("app.him.dt7"));
            }
            // acceptCall sets dt5 to the incoming call data, so this branch joins an existing call
            // and opens the chat screen at once. From "a,b,c,d,v" the peer id is "d" and the
            // prefix is "-c"; data with fewer than four fields throws.
            if (intent.hasExtra("app.him.dt5")) {
                String callId = intent.getStringExtra("app.him.dt5");
                String[] callInfos = callId.split(",");
                String targetCallId = callInfos[3];
                String prefix = "-" + callInfos[2];
                Uri localUri = intent.getParcelableExtra("app.him.dt9");
                launchChatActivity(country, nick, info.avatarUrl, targetCallId, isCall, hideChat, prefix, localUri);
            } else {
                // Outgoing call: the progress dialog shown here is dismissed by the receiver's
                // decline and busy paths or by handleCallResponse. The request runs on
                // ChatDataHelper.executor, off the main thread, and only when ApiBase.checkReady
                // accepts the callback.
                ProgressDialogHelper.show(this);
                ResultCallback callback =
                        new MoxiRunnableCallback(this, info, isCall, country, nick, hideChat);

                if (ApiBase.checkReady(this, callback)) {
                    ChatDataHelper.executor.execute(() -> FriendCallRequest.start(MoxiActivity.this, nick, isCall, callback));
                }
            }
        }
    }

    /**
     * Opens MoxiChatActivity with request code 119, and onActivityResult ends this screen when
     * that returns; when hidden is true nothing is launched. The dt7 extra packs prefix, nickname
     * and a direction code: 0 when the launch intent carried dt5, 3 otherwise. So "-c", "42" and
     * an answered call give "-c,42,0".
     */
    private void launchChatActivity(String country, String nickname,
                                    String avatarUrl, String peerPhone,
                                    boolean video, boolean hidden, String callIdPrefix, Uri imageUri) {
        if (!hidden) {
            Intent chat = new Intent(MoxiActivity.this, MoxiChatActivity.class);
            chat.putExtra("app.him.dt2", peerPhone);
            chat.putExtra("app.him.dt4", video);
            chat.putExtra("app.him.dt5", country);
            chat.putExtra("app.him.dt6", avatarUrl);
            int dir = getIntent().hasExtra("app.him.dt5") ?
                    0 :
                    3;
            String tt = callIdPrefix + "," + nickname + "," + dir;
            chat.putExtra("app.him.dt7", tt);
            chat.putExtra("app.him.dt8", imageUri);
            startActivityForResult(chat, 119);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(callEndReceiver, callEndFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(callEndReceiver);
    }

    @Override
    public void onClick(final View v) {
        v.getId();
    }

    /**
     * Video calls need the camera and then the microphone, audio calls only the microphone. The
     * first missing permission is requested and its callback continues the chain; startCall runs
     * once every needed permission is held.
     */
    private void verifyPermissionsAndStart() {
        if (intent.getBooleanExtra("app.him.dt4", false)) {
            if (ContextCompat.checkSelfPermission(MoxiActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            } else if (ContextCompat.checkSelfPermission(MoxiActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else {
                startCall();
            }
        } else {
            if (ContextCompat.checkSelfPermission(MoxiActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else {
                startCall();
            }
        }
    }

    /**
     * Public static entry that lets code outside this class, given the activity, restart the
     * permission chain.
     */
    public static void checkPermissions(MoxiActivity activity) {
        activity.verifyPermissionsAndStart();
    }

    /**
     * The microphone permission's result; its dialog asks again through outer.
     */
    abstract static class PermissionHandler implements ActivityResultCallback<Boolean> {
        final MoxiActivity outer;

        PermissionHandler(MoxiActivity outer) {
            this.outer = outer;
        }
    }

    /**
     * These accessors expose the launchers to other classes in this package, which can relaunch a
     * request with them.
     */
    static ActivityResultLauncher<String> getAudioPermissionLauncher(MoxiActivity activity) {
        return activity.audioPermissionLauncher;
    }

    static ActivityResultLauncher<String> getCameraPermissionLauncher(MoxiActivity activity) {
        return activity.cameraPermissionLauncher;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent field keeps the launch intent; a new intent delivered here is neither stored
        // nor acted on.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 119 is the request code used by launchChatActivity, so returning from the chat screen
        // ends this activity too; request code 2 is handled the same way.
        switch (requestCode) {
            case 119:
            case 2:
                finish();
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(final int keyCode, android.view.KeyEvent event) {
        // Home and back both finish at once with a fade-out and consume the key, so the default
        // handling never runs for them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
                return true;
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * startResult 0 is the success path. value must be a JSONObject whose "d" becomes the chat's
     * peer id and whose "ts" is recorded through insertOrUpdateMedia and sent on as the prefix, so
     * ts 500 gives "-500". 201 shows the not-in-friend-list message, and any other code, for
     * example 404, shows "ERROR:404"; both then finish. A cast or JSON error is only logged, which
     * leaves the activity open with the dialog already dismissed.
     */
    public static void handleCallResponse(int startResult, MoxiActivity activity, ChatUser info, Object value, String currentUserId, String displayName, boolean isGroupCall, boolean isVideoCall){
        try {
            ProgressDialogHelper.dismiss();
            if (startResult == 0) {
                JSONObject d = (JSONObject) value;
                String oId = d.getString("d");
                long oStart = d.getLong("ts") ;
                Uri uri = ChatDataHelper.insertOrUpdateMedia(activity.getContentResolver(), info.userId, isGroupCall, 3, oStart, null);
                activity.launchChatActivity(currentUserId, displayName, info.avatarUrl, oId, isGroupCall, isVideoCall, "-" + oStart, uri);
            } else if (startResult == 201) {
                AppUtils.showLongToast(activity, app.telvidex.school.R.string.error_not_in_user_friend_list);
                activity.finish();
            } else {
                AppUtils.showShortToast(activity, "ERROR:" + startResult);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    }
