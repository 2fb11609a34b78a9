// Stands in for play-services-vision's FaceDetector. It finds faces in a frame's Bitmap with the
// framework's android.media.FaceDetector, which cannot tell whether eyes are open: every face it
// finds reports Face.UNCOMPUTED_PROBABILITY for both eyes. A frame built with
// Frame.Builder.setEyeOpenProbabilities (stand-in only, for tests) instead yields one face with
// the given probabilities, and so does each face queued with showFaces (stand-in only, for tests:
// what the camera sees next, one face a frame, in order). With NO_CLASSIFICATIONS the
// probabilities are always uncomputed. Tracking and mode are kept only.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int FAST_MODE = 0;
    public static final int ACCURATE_MODE = 1;

    private static final int MAX_FACES = 10;

    private static final java.util.ArrayDeque<float[]> scene = new java.util.ArrayDeque<>();

    private final boolean classify;
    private final boolean prominentFaceOnly;

    private FaceDetector(boolean classify, boolean prominentFaceOnly) {
        this.classify = classify;
        this.prominentFaceOnly = prominentFaceOnly;
    }

    /** Stand-in only, for tests: the next frames each show one face with these {left, right} eye-open probabilities. */
    public static void showFaces(float[]... eyesOpen) {
        synchronized (scene) {
            scene.addAll(java.util.Arrays.asList(eyesOpen));
        }
    }

    public boolean isOperational() {
        return true;
    }

    public void release() {
    }

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        if (frame == null) {
            return faces;
        }
        if (frame.hasEyeOpenProbabilities()) {
            faces.put(0, classify
                    ? new Face(frame.getLeftEyeOpenProbability(), frame.getRightEyeOpenProbability())
                    : new Face(Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY));
            return faces;
        }
        float[] seen;
        synchronized (scene) {
            seen = scene.poll();
        }
        if (seen != null) {
            faces.put(0, classify ? new Face(seen[0], seen[1])
                    : new Face(Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY));
            return faces;
        }
        int count = findFaces(frame.getBitmap());
        for (int id = 0; id < count; id++) {
            faces.put(id, new Face(Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY));
        }
        return faces;
    }

    private int findFaces(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // The framework detector takes only RGB_565 bitmaps of even width.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return 0;
        }
        int maxFaces = prominentFaceOnly ? 1 : MAX_FACES;
        Bitmap rgb565 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        try {
            new Canvas(rgb565).drawBitmap(bitmap, 0, 0, null);
            android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[maxFaces];
            return new android.media.FaceDetector(width, height, maxFaces).findFaces(rgb565, found);
        } catch (RuntimeException | LinkageError e) {
            // No working framework detector (e.g. no native library): no faces.
            return 0;
        } finally {
            rgb565.recycle();
        }
    }

    public static class Builder {
        private boolean trackingEnabled = true;
        private int classificationType = NO_CLASSIFICATIONS;
        private int mode = FAST_MODE;
        private boolean prominentFaceOnly = false;

        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            this.trackingEnabled = trackingEnabled;
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            this.prominentFaceOnly = prominentFaceOnly;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(classificationType == ALL_CLASSIFICATIONS, prominentFaceOnly);
        }
    }
}
