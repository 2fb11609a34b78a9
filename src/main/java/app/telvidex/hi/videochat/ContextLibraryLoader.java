/*
 * Bridges audio manager callbacks and WebRTC native library loading to a context: call state
 * changes are posted to the chat activity's UI thread as mute changes, and native libraries are
 * loaded through Play Core's SplitInstallHelper.
 */
package app.telvidex.hi.videochat;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import app.rtc.PeerConnectionClient;
import app.rtc.RtcAudioManager;

import org.webrtc.NativeLibraryLoader;

public final class ContextLibraryLoader implements RtcAudioManager.WebRtcCallbacks, NativeLibraryLoader {
    public final Context context;

    public ContextLibraryLoader(Context context) {
        this.context = context;
    }

    /**
     * The context must be a MoxiChatActivity, otherwise the cast throws ClassCastException.
     */
    public final void handleCallState(boolean enabled) {
        MoxiChatActivity moxiChatActivity = (MoxiChatActivity) this.context;
        int sessionFlag = MoxiChatActivity.SESSION_FLAG;
        moxiChatActivity.getClass();
        moxiChatActivity.runOnUiThread(new ToggleMuteTask(moxiChatActivity, enabled));
    }

    @Override
    public final boolean load(String name) {
        Context context = this.context;
        int state = PeerConnectionClient.INIT_STATE;
        // Load failures are printed and reported as false instead of being thrown to the caller.
        try {
            SplitInstallHelper.loadLibrary(context, name);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
