/*
 * Dispatches clicks from the call screen's buttons by view id: ending the call, updating the mic
 * and speaker icons, opening the filter panel, or switching camera. Each branch reads or acts on
 * the chat activity's state through its static accessors, and a camera switch finishes
 * asynchronously through CameraSwitchListener.
 */
package app.telvidex.hi.videochat;

import android.view.View;
import android.widget.ImageView;

import app.account.ChatDataHelper;
import app.chat.DeferredActivityTask;
import app.videoeffect.NoOpResultCallback;
import app.rtc.RtcAudioManager;

final class ControlButtonListener implements View.OnClickListener {
    final MoxiChatActivity activity;

    ControlButtonListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        MoxiChatActivity activity = this.activity;
        if (viewId == R.id.bt_exit || viewId == R.id.bt_end_call) {
            try {
                // Queues a DeferredActivityTask only when the call is not pending and the call
                // info does not start with "-". The info is split on commas, e.g. "a,b" gives
                // firstPart "a" and secondPart "b"; info without a comma throws at index 1, which
                // is caught so endCall still runs.
                if (!MoxiChatActivity.isCallPending(activity) && !MoxiChatActivity.getCallInfo(activity).startsWith("-")) {
                    String firstPart = MoxiChatActivity.getCallInfo(activity).split(",")[0];
                    String secondPart = MoxiChatActivity.getCallInfo(activity).split(",")[1];
                    ChatDataHelper.executor.execute(new DeferredActivityTask(secondPart, firstPart, 1, new NoOpResultCallback()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MoxiChatActivity.endCall(activity);
            return;
        }
        // The icon follows the mic state read at click time; this branch changes only the image.
        if (viewId == R.id.bt_mic) {
            ((ImageView) v).setImageResource((MoxiChatActivity.isMicEnabled(activity) ? R.drawable.img_toggle_mic_on : R.drawable.img_toggle_mic_off));
            return;
        }
        if (viewId == R.id.bt_filter) {
            MoxiChatActivity.showFilterPanel(activity);
            return;
        }
        if (viewId == R.id.bt_sound_device) {
            ((ImageView) v).setImageResource((activity.getAudioOutputType().equals(RtcAudioManager.AudioOutputType.SPEAKER_PHONE) ? R.drawable.img_toggle_mute_off_solo : R.drawable.img_toggle_mute_on_solo));
        } else {
            if (viewId == R.id.bt_camera && 
            MoxiChatActivity.getPeerClient(this.activity) != null) {
                MoxiChatActivity.getPeerClient(this.activity).switchCamera(new CameraSwitchListener(this));
            }
        }
    }
}
