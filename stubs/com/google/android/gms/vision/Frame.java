// Stands in for play-services-vision's Frame: an image (a Bitmap) handed to a detector.
// setEyeOpenProbabilities is the stand-in's own, for tests: it marks the frame as showing one
// face with those eye-open probabilities, which the stand-in FaceDetector then reports.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private final Bitmap bitmap;
    private final boolean eyesGiven;
    private final float leftEyeOpen;
    private final float rightEyeOpen;

    private Frame(Bitmap bitmap, boolean eyesGiven, float leftEyeOpen, float rightEyeOpen) {
        this.bitmap = bitmap;
        this.eyesGiven = eyesGiven;
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Whether a test gave this frame a face with eye-open probabilities. */
    public boolean hasEyeOpenProbabilities() {
        return eyesGiven;
    }

    public float getLeftEyeOpenProbability() {
        return leftEyeOpen;
    }

    public float getRightEyeOpenProbability() {
        return rightEyeOpen;
    }

    public static class Builder {
        private Bitmap bitmap;
        private boolean eyesGiven;
        private float leftEyeOpen;
        private float rightEyeOpen;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /** Stand-in only, for tests: the frame shows one face with these probabilities (0..1). */
        public Builder setEyeOpenProbabilities(float leftEyeOpen, float rightEyeOpen) {
            this.eyesGiven = true;
            this.leftEyeOpen = leftEyeOpen;
            this.rightEyeOpen = rightEyeOpen;
            return this;
        }

        public Frame build() {
            return new Frame(bitmap, eyesGiven, leftEyeOpen, rightEyeOpen);
        }
    }
}
