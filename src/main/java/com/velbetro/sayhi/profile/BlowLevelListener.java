package com.velbetro.sayhi.profile;

/**
 * Listens to the candle screen's microphone: MicLevelRunnable puts the candle out (stateView)
 * and stops the recording (controller) once the level shows a blow. When that recording has
 * ended, its microphone is let go.
 */
final class BlowLevelListener implements BirthdayCandleActivity.SoundRecorder.LevelListener {
    final BirthdayCandleActivity activity;
    final BirthdayCandleActivity.CandleView stateView;
    final BirthdayCandleActivity.SoundRecorder controller;

    BlowLevelListener(BirthdayCandleActivity activity, BirthdayCandleActivity.CandleView stateView,
                      BirthdayCandleActivity.SoundRecorder controller) {
        this.activity = activity;
        this.stateView = stateView;
        this.controller = controller;
    }

    @Override
    public void onRecorded(byte[] audio, long durationMs) {
        controller.release();
    }
}
