package app.telvidex.hi.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.chat.model.JsonRecord;
import app.match.FriendEndRequest;
import app.rtc.PeerConnectionClient;
import app.rtc.PeerSignaling;
import app.rtc.RtcAudioManager;
import app.rtc.RtcConnection;
import app.videoeffect.EffectPluginCache;
import app.videoeffect.ShaderEffect;
import app.videoeffect.VideoEffect;

import org.webrtc.AHASurfaceViewRenderer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.RendererCommon;

/**
 * The call itself, video or voice. It joins the room named by the call id ("app.him.dt2") and
 * runs until either end hangs up; then it finishes, which ends MoxiActivity too.
 * "app.him.dt4" tells a video call, and "app.him.dt7" carries the call info
 * "<start>,<peer>,<dir>", whose start has a leading "-" until the call connects.
 */
public class MoxiChatActivity extends AppCompatActivity {

    public static final int SESSION_FLAG = 0;

    private String roomId;
    private boolean videoCall;
    private String callInfo;
    private boolean callEnded = false;
    private boolean callPending = true;
    private boolean micEnabled = true;
    private boolean previewSwapped = false;
    private boolean frontCamera = true;
    // The call's row in the chat ("app.him.dt8"), and when the media connected.
    private Uri recordUri;
    private long connectedAt;

    private EglBase eglBase;
    private AHASurfaceViewRenderer fullRenderer;
    private AHASurfaceViewRenderer pipRenderer;
    private TextView statusView;
    private RtcAudioManager audioManager;
    private PeerConnectionClient peerClient;
    private RtcConnection rtcConnection;
    private PeerSignaling.PeerConfig peerConfig;
    private ChatSessionOwner sessionOwner;
    private FilterPanel filterPanel;

    // The filters on this end's and the other end's video.
    private ShaderEffect localFilter;
    private ShaderEffect remoteFilter;
    // The other end's effects by type (0 filter, 1 frame, 2 animation); null until it sends one.
    private List<VideoEffect> effectList;

    /**
     * The other end declined this call (code 1: it is busy), as MoxiActivity hears him.rejected and
     * him.bzy: the message shows and the call ends.
     */
    private final BroadcastReceiver declineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (roomId.equals(intent.getStringExtra("app.him.dt"))) {
                AppUtils.showLongToast(MoxiChatActivity.this, intent.getIntExtra("app.him.dt2", 0) == 1
                        ? R.string.user_busy : app.telvidex.school.R.string.call_declined);
                endCall(MoxiChatActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_moxi_chat);

        roomId = getIntent().getStringExtra("app.him.dt2");
        videoCall = getIntent().getBooleanExtra("app.him.dt4", false);
        callInfo = getIntent().getStringExtra("app.him.dt7");
        recordUri = getIntent().getParcelableExtra("app.him.dt8");

        statusView = findViewById(R.id.tv_call_status);
        String[] infoParts = callInfo.split(",");
        if (infoParts.length > 1) {
            // The peer's nickname from the user cache or the database, as the ringing screen shows it.
            ChatUser peer = ChatManager.findUser(this, infoParts[1]);
            ((TextView) findViewById(R.id.tv_name)).setText(peer == null ? infoParts[1] : peer.getNickname());
        }
        statusView.setText(app.telvidex.school.R.string.call_calling);

        eglBase = EglBase.create();
        fullRenderer = findViewById(R.id.fullscreen_video_view);
        pipRenderer = findViewById(R.id.pip_video_view);
        fullRenderer.init(eglBase.getEglBaseContext(), null);
        pipRenderer.init(eglBase.getEglBaseContext(), null);
        fullRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // The preview is drawn over the full view.
        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setMirror(true);

        ControlButtonListener controls = new ControlButtonListener(this);
        for (int id : new int[]{R.id.bt_exit, R.id.bt_end_call, R.id.bt_mic, R.id.bt_filter, R.id.bt_sound_device, R.id.bt_camera}) {
            findViewById(id).setOnClickListener(controls);
        }
        if (videoCall) {
            findViewById(R.id.container).setOnTouchListener(new PreviewDragListener(this));
        } else {
            fullRenderer.setVisibility(View.GONE);
            pipRenderer.setVisibility(View.GONE);
            findViewById(R.id.bt_camera).setVisibility(View.GONE);
            findViewById(R.id.bt_filter).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.bt_sound_device)).setImageResource(R.drawable.img_toggle_mute_on_solo);
        }

        ContextLibraryLoader loader = new ContextLibraryLoader(this);
        sessionOwner = new ChatSessionOwner(this);
        peerClient = new PeerConnectionClient(this, eglBase, videoCall, loader, sessionOwner);
        rtcConnection = new RtcConnection(peerClient, new ChatSessionOwnerD(this, sessionOwner));
        audioManager = new RtcAudioManager(this, loader, videoCall
                ? RtcAudioManager.AudioOutputType.SPEAKER_PHONE
                : RtcAudioManager.AudioOutputType.EARPIECE);
        audioManager.start();
        rtcConnection.connectToRoom(roomId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(declineReceiver, new IntentFilter("him.friend.decline"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(declineReceiver);
    }

    @Override
    protected void onDestroy() {
        endCall(this);
        super.onDestroy();
    }

    /**
     * The speaker button's toggle: switches between the speakerphone and the earpiece and gives
     * the new output.
     */
    public RtcAudioManager.AudioOutputType getAudioOutputType() {
        RtcAudioManager.AudioOutputType next =
                audioManager.getOutputType() == RtcAudioManager.AudioOutputType.SPEAKER_PHONE
                        ? RtcAudioManager.AudioOutputType.EARPIECE
                        : RtcAudioManager.AudioOutputType.SPEAKER_PHONE;
        audioManager.setOutputType(next);
        return next;
    }

    /**
     * Tells the server the call is over (a push too while the other end may still ring), records
     * it in the chat, leaves the room, frees the media and finishes; later calls do nothing.
     */
    public static void endCall(MoxiChatActivity activity) {
        if (activity.callEnded) {
            return;
        }
        activity.callEnded = true;
        String[] info = activity.callInfo.split(",");
        FriendEndRequest.start(activity, activity.roomId, info[1], activity.callPending);
        // Connected: its length (4 calling out, 2 answered); else cancelled (7) or missed (6).
        if (activity.recordUri != null) {
            boolean out = info[2].equals("3");
            ChatDataHelper.insertOrUpdateMedia(activity.getContentResolver(), info[1], activity.videoCall,
                    activity.callPending ? (out ? 7 : 6) : (out ? 4 : 2), activity.recordUri,
                    (int) ((System.currentTimeMillis() - activity.connectedAt) / 1000));
        }
        if (activity.rtcConnection != null) {
            activity.rtcConnection.disconnectFromRoom();
            activity.rtcConnection = null;
        }
        if (activity.peerClient != null) {
            activity.peerClient.close();
            activity.peerClient = null;
        }
        if (activity.audioManager != null) {
            activity.audioManager.stop();
            activity.audioManager = null;
        }
        activity.fullRenderer.release();
        activity.pipRenderer.release();
        activity.eglBase.release();
        activity.finish();
    }

    public static boolean isCallEnded(MoxiChatActivity activity) {
        return activity.callEnded;
    }

    /**
     * True until the media connects.
     */
    public static boolean isCallPending(MoxiChatActivity activity) {
        return activity.callPending;
    }

    public static String getCallInfo(MoxiChatActivity activity) {
        return activity.callInfo;
    }

    public static void showStatus(MoxiChatActivity activity, String text) {
        activity.statusView.setText(text);
    }

    public static void resetViews(MoxiChatActivity activity) {
        activity.statusView.setVisibility(View.VISIBLE);
    }

    /**
     * The media connected: the call counts from now, and this end's saved filter and frame are
     * shown and sent to the other end.
     */
    static void onCallConnected(MoxiChatActivity activity) {
        if (activity.callEnded) {
            return;
        }
        activity.callPending = false;
        activity.connectedAt = System.currentTimeMillis();
        if (activity.callInfo.startsWith("-")) {
            activity.callInfo = activity.callInfo.substring(1);
        }
        for (Object effect : VideoEffect.parseEffects(activity, EffectPluginCache.getCachedEffects(activity))) {
            if (((VideoEffect) effect).getType() < 2) {
                applyEffect(activity, false, (VideoEffect) effect);
            }
        }
    }

    /**
     * Applies an effect to this end's video (remote false: it is also saved and sent to the other
     * end) or to the other end's video (remote true).
     */
    public static void applyEffect(MoxiChatActivity activity, boolean remote, VideoEffect effect) {
        int type = effect.getType();
        if (type < 0 || type > 2) {
            return;
        }
        if (remote) {
            if (activity.effectList == null) {
                activity.effectList = new ArrayList<>(Arrays.asList((VideoEffect) null, null, null));
            }
            activity.effectList.set(type, effect);
        } else {
            EffectPluginCache.saveEffect(activity, effect);
            JsonRecord request = effect.toRequest();
            if (activity.rtcConnection != null && request != null) {
                activity.rtcConnection.sendData(request);
            }
        }
        if (type == 0) {
            if (remote) {
                activity.remoteFilter = effect.getEffect();
            } else {
                activity.localFilter = effect.getEffect();
            }
            applyFilters(activity);
        } else if (type == 1) {
            activity.runOnUiThread(new RefreshViewTask(activity, !remote, false));
        }
    }

    /**
     * A renderer takes its drawer at init, so each view is set up again with the filter of the
     * video it shows.
     */
    private static void applyFilters(MoxiChatActivity activity) {
        AHASurfaceViewRenderer localView = activity.previewSwapped ? activity.fullRenderer : activity.pipRenderer;
        AHASurfaceViewRenderer remoteView = activity.previewSwapped ? activity.pipRenderer : activity.fullRenderer;
        localView.release();
        localView.init(activity.eglBase.getEglBaseContext(), null, null, activity.localFilter);
        localView.setMirror(activity.frontCamera);
        remoteView.release();
        remoteView.init(activity.eglBase.getEglBaseContext(), null, null, activity.remoteFilter);
        remoteView.setMirror(false);
    }

    public static void showFilterPanel(MoxiChatActivity activity) {
        if (activity.filterPanel == null) {
            activity.filterPanel = new ChatHelperActivity(activity, activity);
        } else {
            activity.filterPanel.toggle();
        }
    }

    public static void setMuted(MoxiChatActivity activity, boolean muted) {
        activity.micEnabled = !muted;
        if (activity.peerClient != null) {
            activity.peerClient.setAudioEnabled(activity.micEnabled);
        }
        ((ImageView) activity.findViewById(R.id.bt_mic)).setImageResource(
                activity.micEnabled ? R.drawable.img_toggle_mic_on : R.drawable.img_toggle_mic_off);
    }

    /**
     * The mic button's toggle: turns the microphone over and gives its new state.
     */
    public static boolean isMicEnabled(MoxiChatActivity activity) {
        setMuted(activity, activity.micEnabled);
        return activity.micEnabled;
    }

    /**
     * The front camera is shown mirrored.
     */
    public static void onCameraSwitched(MoxiChatActivity activity, boolean isFrontCamera) {
        activity.frontCamera = isFrontCamera;
        (activity.previewSwapped ? activity.fullRenderer : activity.pipRenderer).setMirror(isFrontCamera);
    }

    /**
     * Puts the frames back on the views, after the views changed.
     */
    public static void refreshControls(MoxiChatActivity activity) {
        activity.runOnUiThread(new RefreshViewTask(activity, true, false));
        activity.runOnUiThread(new RefreshViewTask(activity, false, false));
    }

    public static List<VideoEffect> getEffectList(MoxiChatActivity activity) {
        return activity.effectList;
    }

    /**
     * When swapped, this end's video is in the full view and the other end's in the preview.
     */
    public static boolean isPreviewSwapped(MoxiChatActivity activity) {
        return activity.previewSwapped;
    }

    public static void setPreviewSwapped(MoxiChatActivity activity, boolean swapped) {
        activity.previewSwapped = swapped;
        if (activity.peerClient != null) {
            activity.peerClient.setVideoSinks(swapped ? activity.fullRenderer : activity.pipRenderer,
                    swapped ? activity.pipRenderer : activity.fullRenderer);
        }
        applyFilters(activity);
        refreshControls(activity);
    }

    public static AHASurfaceViewRenderer getFullRenderer(MoxiChatActivity activity) {
        return activity.fullRenderer;
    }

    public static AHASurfaceViewRenderer getPipView(MoxiChatActivity activity) {
        return activity.pipRenderer;
    }

    /**
     * The room connection; null once the call ended.
     */
    public static RtcConnection getConnection(MoxiChatActivity activity) {
        return activity.rtcConnection;
    }

    public static RtcConnection getPeerConnection(MoxiChatActivity activity) {
        return activity.rtcConnection;
    }

    public static RtcConnection getSignalingClient(MoxiChatActivity activity) {
        return activity.rtcConnection;
    }

    /**
     * The room's parameters; null until the join answered.
     */
    public static PeerSignaling.PeerConfig getPeerConfig(MoxiChatActivity activity) {
        return activity.peerConfig;
    }

    public static PeerConnectionClient getPeerClient(MoxiChatActivity activity) {
        return activity.peerClient;
    }

    /**
     * The room is joined: the media starts, the initiator makes its offer, and the joiner answers
     * the offer the room kept for it (or the one that comes later through the room).
     */
    public static void setLocalDescription(MoxiChatActivity activity, PeerSignaling.PeerConfig config) {
        if (activity.callEnded) {
            return;
        }
        activity.peerConfig = config;
        activity.peerClient.createPeerConnection(activity.previewSwapped ? activity.fullRenderer : activity.pipRenderer,
                activity.previewSwapped ? activity.pipRenderer : activity.fullRenderer, config);
        if (config.initiator) {
            activity.peerClient.createLocalDescription();
        } else if (config.offer != null) {
            activity.runOnUiThread(new SetRemoteDescriptionTask(activity.sessionOwner, config.offer, 0L));
        }
        for (IceCandidate candidate : config.candidates) {
            activity.peerClient.addRemoteIceCandidate(candidate);
        }
    }
}
