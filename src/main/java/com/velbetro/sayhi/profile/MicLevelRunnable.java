/*
 * Reads microphone audio in a background loop and keeps every chunk it reads in the given stream.
 * After each chunk it posts a loudness check to the recorder's handler, and a loud enough level
 * marks the candle state as blown out. When the recording flag drops, it stops the recorder and
 * posts the whole captured byte array and the elapsed milliseconds through CallbackRunnable. It
 * skips that last step if no listener is set or the recording was cancelled.
 */
package com.velbetro.sayhi.profile;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;

// ---- Sound recorder background thread ----
final class MicLevelRunnable implements Runnable {
    final BirthdayCandleActivity.SoundRecorder recorder;
    final ByteArrayOutputStream output;
    MicLevelRunnable(BirthdayCandleActivity.SoundRecorder rec,
                     ByteArrayOutputStream out) { recorder = rec; output = out; }

    @Override
    public final void run() {
        BirthdayCandleActivity.SoundRecorder.setRecording(recorder, true);
        BirthdayCandleActivity.SoundRecorder.getAudioRecord(recorder).startRecording();
        final int bufferSize = BirthdayCandleActivity.SoundRecorder.getBufferSize(recorder);
        final byte[] buffer = new byte[bufferSize];
        final long startTime = SystemClock.elapsedRealtime();

        while (BirthdayCandleActivity.SoundRecorder.isRecording(recorder)) {
            final int bytesRead = BirthdayCandleActivity.SoundRecorder.getAudioRecord(recorder).read(buffer, 0, bufferSize);
            // Zero or negative results from read, which include error codes, are skipped without
            // writing to the stream or posting a level.
            if (bytesRead <= 0) continue;
            output.write(buffer, 0, bytesRead);
            double sum = 0;
            // Samples are 16-bit pairs, and an odd trailing byte is ignored. Example: bytes
            // 0x00,0x80 give 32768, which folds to 32767; bytes 0xFF,0xFF give 65535, which folds
            // to 0.
            for (int i = 0; i + 1 < bytesRead; i += 2) {
                // DSP: combine little-endian bytes and fold negative samples to their magnitude
                int temp;
                temp = (buffer[i] & 0xff);
                temp += ((buffer[i + 1] & 0xff) << 8);
                if (temp >= 32768) {
                    temp = 65535 - temp;
                }
                sum += Math.abs(temp);
            }
            // Adding 1 keeps the logarithm at 0 for silence instead of negative infinity.
            final double level = 10 * Math.log10(sum / bufferSize / 2 + 1);
            final BirthdayCandleActivity.SoundRecorder.LevelListener listener = BirthdayCandleActivity.SoundRecorder.getListener(recorder);
            if (listener != null) {
                BirthdayCandleActivity.SoundRecorder.getHandler(recorder).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final BlowLevelListener blowListener = (BlowLevelListener) listener;
                            // The level maps to round(level*150)+4000, which must pass 8500. Level
                            // 30 gives exactly 8500 and does not fire; level 31 gives 8650 and
                            // does. A listener that is not a BlowLevelListener fails the cast and
                            // lands in the catch.
                            if ((int) Math.round(level * 6000 / 40) + 4000 > 8500) {
                                blowListener.stateView.setState("result");
                                blowListener.controller.setActive(false);
                                BirthdayCandleActivity.onBlowDetected(blowListener.activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        BirthdayCandleActivity.SoundRecorder.getAudioRecord(recorder).stop();
        BirthdayCandleActivity.SoundRecorder.setRecording(recorder, false);
        byte[] result = output.toByteArray();
        final long endTime = SystemClock.elapsedRealtime();
        final BirthdayCandleActivity.SoundRecorder.LevelListener listener = BirthdayCandleActivity.SoundRecorder.getListener(recorder);
        if (listener == null || BirthdayCandleActivity.SoundRecorder.isCancelled(recorder)) {
            return;
        }
        BirthdayCandleActivity.SoundRecorder.getHandler(recorder).post(new CallbackRunnable(listener, result, endTime-startTime));
    }
}
