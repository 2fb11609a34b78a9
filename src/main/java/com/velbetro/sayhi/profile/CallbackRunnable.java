package com.velbetro.sayhi.profile;

/**
 * Hands a finished recording to its listener on the main thread.
 */
final class CallbackRunnable implements Runnable {
    final BirthdayCandleActivity.SoundRecorder.LevelListener listener;
    final byte[] audio;
    final long durationMs;

    CallbackRunnable(BirthdayCandleActivity.SoundRecorder.LevelListener listener, byte[] audio, long durationMs) {
        this.listener = listener;
        this.audio = audio;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        listener.onRecorded(audio, durationMs);
    }
}
