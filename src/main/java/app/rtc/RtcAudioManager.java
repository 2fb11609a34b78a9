package app.rtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * The call's audio over AudioManager: communication mode and audio focus while the call runs, and
 * the choice between the speakerphone and the earpiece. Use it on the UI thread.
 */
public final class RtcAudioManager {

    public enum AudioOutputType {
        SPEAKER_PHONE,
        EARPIECE
    }

    /**
     * Told whether the microphone may be used: true unmutes, false mutes.
     */
    public interface WebRtcCallbacks {
        void handleCallState(boolean enabled);
    }

    private final AudioManager audioManager;
    private final WebRtcCallbacks callbacks;
    private final AudioFocusListener focusListener = new AudioFocusListener();
    private AudioOutputType outputType;
    private boolean running = false;
    private int savedMode;
    private boolean savedSpeakerphone;
    private boolean savedMicrophoneMute;

    public RtcAudioManager(Context context, WebRtcCallbacks callbacks, AudioOutputType outputType) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callbacks = callbacks;
        this.outputType = outputType;
    }

    /**
     * Keeps the device's audio settings for stop, then takes the audio for the call.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        int focus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        setOutputType(outputType);
        // Without the focus another app holds the audio, so the call starts muted.
        callbacks.handleCallState(focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Gives the device's audio settings back.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(focusListener);
    }

    public AudioOutputType getOutputType() {
        return outputType;
    }

    public void setOutputType(AudioOutputType outputType) {
        this.outputType = outputType;
        audioManager.setSpeakerphoneOn(outputType == AudioOutputType.SPEAKER_PHONE);
    }
}
