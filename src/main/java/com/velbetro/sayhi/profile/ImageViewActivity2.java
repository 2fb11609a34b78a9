/*
 * Builds the whole full-screen viewer in code and shows the decoded photo through an image matrix.
 * That matrix is always baseMatrix, the fit computed on each layout, followed by zoomMatrix, the
 * user's zoom and pan; applyMatrix joins them. Pinch, the zoom buttons, drags and double taps all
 * change zoomMatrix and the zoom field. Static accessors let the touch listener classes, which get
 * this activity, reach the detectors and show or hide the zoom buttons.
 */
package com.velbetro.sayhi.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.PermissionHelper;
import app.telvidex.school.R;

/**
 * Shows one chat photo full screen, from the file path in the intent's data. Pinch or the zoom
 * buttons zoom it, a drag moves it, a double tap fits it again. The bottom bar saves it to the
 * gallery, shares it, or deletes the file and returns RESULT_OK with the message's "app.him.dt"
 * time and "app.him.dt2" extras.
 */
public class ImageViewActivity2 extends AppCompatActivity {
    /**
     * Milliseconds the zoom buttons stay up after scheduleHideZoomControls.
     */
    private static final long HIDE_ZOOM_DELAY = 3000L;
    /**
     * A zoom of 1 means the fitted size with no extra scaling.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private ImageView imageView;
    private ZoomControls zoomControls;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private PermissionHelper permissionHelper;
    /**
     * Recomputed by fitImage on every layout change, so a new view size refits the photo while
     * zoomMatrix keeps the user's zoom.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scales and pans in view coordinates, applied after baseMatrix.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Total scale held in zoomMatrix, kept here so zoomBy can clamp it without reading the matrix
     * back.
     */
    private float zoom = 1f;
    private Bitmap bitmap;
    /**
     * Bound to the main looper so hideZoomTask touches the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideZoomTask = () -> zoomControls.hide();

    static GestureDetector getGestureDetector(ImageViewActivity2 activity) {
        return activity.gestureDetector;
    }

    static ScaleGestureDetector getScaleDetector(ImageViewActivity2 activity) {
        return activity.scaleDetector;
    }

    /**
     * Removing the pending hide first keeps a hide posted earlier from closing the buttons while
     * they are in use.
     */
    static void showZoomControls(ImageViewActivity2 activity) {
        activity.handler.removeCallbacks(activity.hideZoomTask);
        activity.zoomControls.show();
    }

    /**
     * Removing before posting restarts the countdown, so only the last call's hide runs.
     */
    static void scheduleHideZoomControls(ImageViewActivity2 activity) {
        activity.handler.removeCallbacks(activity.hideZoomTask);
        activity.handler.postDelayed(activity.hideZoomTask, HIDE_ZOOM_DELAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        zoomControls = new ZoomControls(this);
        // 1.25 and 0.8 multiply to 1, so one tap in and one tap out return to the same zoom, both
        // around the view centre.
        zoomControls.setOnZoomInClickListener(v -> zoomBy(1.25f, imageView.getWidth() / 2f, imageView.getHeight() / 2f));
        zoomControls.setOnZoomOutClickListener(v -> zoomBy(0.8f, imageView.getWidth() / 2f, imageView.getHeight() / 2f));
        zoomControls.hide();
        root.addView(zoomControls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(0x80000000);
        addButton(bar, R.string.save, new SaveImageClickListener(this, permissionHelper));
        addButton(bar, R.string.share, new ShareImageClickListener(this, permissionHelper));
        addButton(bar, R.string.delete, new DeletePhotoClickListener(this));
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // getScaleFactor is the change since the previous pinch event, so each call multiplies
        // into the running zoom.
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only works when zoomed in. onScroll distances are previous minus current
                // position, so they are negated to move the image with the finger.
                if (zoom > MIN_SCALE) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Clearing zoomMatrix leaves only the fit, dropping any pan as well.
                zoom = 1f;
                zoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
        imageView.setOnTouchListener(new TouchForwardingListener(this, new ImageViewTouchListener(this)));

        if (getIntent().getData() != null) {
            // The data Uri's text is used as a file path; decodeFile returns null for a file it
            // cannot decode.
            bitmap = BitmapFactory.decodeFile(getIntent().getData().toString());
        }
        // Without a bitmap the activity ends before the layout listener is added.
        if (bitmap == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        // Runs on every layout change, such as a rotation, so the fit follows the new size.
        imageView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> fitImage());
    }

    private void addButton(LinearLayout bar, int textId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives each button an equal share of the bar.
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Fits the photo inside the view, centred.
     */
    private void fitImage() {
        // Before the first layout the view size is 0, which would give a zero scale.
        if (bitmap == null || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            return;
        }
        // The smaller ratio keeps the whole photo visible. Example: view 1080x1920, photo
        // 2000x1000 gives min(0.54, 1.92) = 0.54, a 1080x540 image moved down (1920 - 540) / 2 =
        // 690.
        float scale = Math.min(imageView.getWidth() / (float) bitmap.getWidth(),
                imageView.getHeight() / (float) bitmap.getHeight());
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((imageView.getWidth() - bitmap.getWidth() * scale) / 2f,
                (imageView.getHeight() - bitmap.getHeight() * scale) / 2f);
        applyMatrix();
    }

    /**
     * Zooms by factor around the view point x, y, between 1x and 5x.
     */
    private void zoomBy(float factor, float x, float y) {
        // The requested factor is recomputed from the clamped zoom. Example: zoom 4.5 times 1.25
        // is 5.625, clamped to 5, so the factor becomes 5 / 4.5 ≈ 1.11.
        float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, zoom * factor));
        factor = next / zoom;
        zoom = next;
        // Back at 1x the matrix is cleared rather than scaled, so leftover pan cannot keep the
        // photo off centre.
        if (zoom == MIN_SCALE) {
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(factor, factor, x, y);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // A copy keeps baseMatrix unchanged for the next call.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        imageView.setImageMatrix(m);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper sees the result first; only a false return hands it to the superclass.
        if (!permissionHelper.onPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // A pending hide would otherwise still run after the activity is gone.
        handler.removeCallbacks(hideZoomTask);
        super.onDestroy();
    }
}
