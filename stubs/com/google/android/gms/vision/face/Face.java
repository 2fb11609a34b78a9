// Stands in for play-services-vision's Face: a face found in a frame, here with only its
// eye-open probabilities (0..1, or UNCOMPUTED_PROBABILITY when not known).
package com.google.android.gms.vision.face;

public class Face {
    public static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final float leftEyeOpen;
    private final float rightEyeOpen;

    Face(float leftEyeOpen, float rightEyeOpen) {
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
    }

    public float getIsLeftEyeOpenProbability() {
        return leftEyeOpen;
    }

    public float getIsRightEyeOpenProbability() {
        return rightEyeOpen;
    }
}
