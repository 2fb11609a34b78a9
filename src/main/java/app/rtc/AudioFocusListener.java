/*
 * Audio focus change listener whose callback takes no action for any focus change value.
 */
package app.rtc;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored.
    }

    public AudioFocusListener() {}
}
