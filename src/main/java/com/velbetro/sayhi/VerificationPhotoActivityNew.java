/*
 * Runs the live blink check for photo verification. onCreate stores a timestamp, then shows
 * CameraPreviewFragment at once when camera permission is held, or else requests the permission;
 * after a denial the user gets a dialog pointing to settings, or the screen finishes. The fragment
 * opens a camera, takes preview frames into one reusable buffer, turns each frame into a small
 * rotated bitmap and runs a face detector on it. When an eye that was wide open in the previous
 * frame is closing, the current frame goes to a background task, and the previous frame stays
 * readable through getLastBitmap. showCameraAlertDialog is a helper that other screens use to
 * route OK and cancel to a DialogInterface.
 */
package com.velbetro.sayhi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.telvidex.school.R;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import common.customview.AutoFitSurfaceView;

import app.account.AccountManager;
import app.account.VerificationResultTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import popup.AlertBuilder;

import app.billing.AppUtils;

public class VerificationPhotoActivityNew extends AppCompatActivity {

    public static final int DEFAULT_FLAG;

    /**
     * Registered in onCreate, before the activity starts, as registerForActivityResult requires;
     * its callback receives the answer to the camera permission request.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * runOnUiThread runs the task at once when already on the UI thread and queues it otherwise;
     * the last argument is always 0.
     */
    static void runOnUiThreadStep(VerificationPhotoActivityNew vpan, int step) {
        vpan.runOnUiThread(new VerificationResultTask(vpan, step, 0));
    }

    /**
     * Shows a titled alert and ties it to dialog. OK dismisses the alert and then calls
     * dialog.dismiss(); cancelling the alert calls dialog.cancel(). With
     * VerificationDialogHandler, OK opens the camera screen and cancel finishes the caller.
     */
    public static void showCameraAlertDialog(final Activity activity, String title, String msg, DialogInterface dialog) {

        final AlertBuilder builder = new AlertBuilder(activity, 0);
        builder.showBanner();

        builder.showIcon();

        builder.setTitle(title);
        builder.setMessage(msg);

        final androidx.appcompat.app.AlertDialog dlg = builder.show();

        builder.setPositiveButton(R.string.ok, new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dlg.dismiss();
                dialog.dismiss();
            }
        });
        if(dlg != null) dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog2) {
                dialog.cancel();
            }
        });
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the time of every creation, including re-creation, under key sVn in the private
        // rxs preferences.
        long currentTime = System.currentTimeMillis();
        getSharedPreferences("rxs", Context.MODE_PRIVATE).edit()
                .putLong("sVn", currentTime)
                .apply();

        final ActivityResultContracts.RequestPermission contract =
                new ActivityResultContracts.RequestPermission();

        // The result arrives as a Boolean. The anonymous class extends OpenCameraCallback, so
        // inside it this is the callback, not the activity.
        permissionLauncher = registerForActivityResult(contract, new OpenCameraCallback(this) {

            @Override
            public final void onActivityResult(final Object o) {
                // When permission is granted, EyeBlinkFragmentRunnable is posted 300 ms later on a
                // Handler bound to the main looper, because this callback runs on the main thread.
                if(((Boolean) o).equals(true)) {
                    new Handler().postDelayed(
                            new EyeBlinkFragmentRunnable(this), 300);
                    return;
                }
                // When no rationale is due, as after a permanent denial, a warning dialog offers
                // settings: OK goes to OpenSettingsFinishClickListener and cancel to
                // DismissFinishClickListener. When a rationale is due, the screen just finishes.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(VerificationPhotoActivityNew.this, Manifest.permission.CAMERA)) {
                    AlertBuilder errDialog = new AlertBuilder(VerificationPhotoActivityNew.this, 0);
                    errDialog.showIcon();
                    errDialog.showBanner();

                    errDialog.useWarningStyle();
                    errDialog.setTitleRes(R.string.notice);
                    errDialog.setMessage(
                            VerificationPhotoActivityNew.this.getString(R.string.err_camera_forbidden));

                    final androidx.appcompat.app.AlertDialog dlg = errDialog.show();
                    errDialog.setPositiveButton(android.R.string.ok, new OpenSettingsFinishClickListener(dlg, VerificationPhotoActivityNew.this));

                    errDialog.setNegativeButton(android.R.string.cancel, new DismissFinishClickListener(dlg, VerificationPhotoActivityNew.this));

                } else {
                    finish();
                }
            }

        });

        // This runs on every creation, so after a configuration change a new fragment tagged
        // EyeBlinkDetector replaces the restored one. Without permission, the launcher asks and
        // the callback above takes over.
        if(ContextCompat.checkSelfPermission(VerificationPhotoActivityNew.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            fragmentTransaction.replace(android.R.id.content,
                    new CameraPreviewFragment(), "EyeBlinkDetector");
            fragmentTransaction.commit();
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * The camera-permission result callback; activity is the screen the blink check opens on.
     */
    abstract static class OpenCameraCallback implements ActivityResultCallback {
        final VerificationPhotoActivityNew activity;

        OpenCameraCallback(VerificationPhotoActivityNew activity) {
            this.activity = activity;
        }
    }

    /**
     * Camera preview that watches for a blink. onActivityCreated builds the detector and opens the
     * camera. onResume reopens the camera if needed, allocates the frame buffer, registers for
     * surface and frame callbacks and starts the preview once a surface exists. onPause releases
     * the camera, and onDestroy also releases the detector.
     */
    public static class CameraPreviewFragment extends Fragment implements
            SurfaceHolder.Callback, Camera.PreviewCallback {

        public static final int DEFAULT_FLAG;

        /**
         * Built in onActivityCreated after any earlier instance is released, and released in
         * onDestroy.
         */
        private FaceDetector faceDetector;

        /**
         * Despite the names, these hold the left and right eye-open probabilities from the last
         * frame where both were computed. Because they start at -1, the first face seen can never
         * count as a blink, since neither value is above 0.9.
         */
        private double lastFaceX = -1;
        private double lastFaceY = -1;
        private int cameraId = 0;
        /**
         * When false, the camera is never opened and the preview calls are skipped, but the
         * surface callbacks are still registered.
         */
        protected boolean cameraEnabled = true;
        private Camera camera;
        private SurfaceView surfaceView;

        /**
         * True only between a surfaceCreated that found a usable camera and the next
         * surfaceDestroyed; onResume starts the preview itself only while this is true.
         */
        private boolean surfaceReady;

        /**
         * Returns the bitmap kept from the frame before the current one. After a blink, this is
         * the frame processed just before the blink frame.
         */
        static Bitmap getLastBitmap(CameraPreviewFragment fragment) {
            return fragment.lastBitmap;
        }

        /**
         * Must run after onCreateView, because it looks up the camera view in the inflated layout
         * before opening the camera. Classification is enabled because the eye-open probabilities
         * read in onPreviewFrame depend on it.
         */
        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            AppUtils.showShortToast(getActivity(), R.string.verify_please_blink);

            final FaceDetector oldDetector = faceDetector;
            if(oldDetector != null) {
                oldDetector.release();
            }

            FaceDetector.Builder builder =
                    new FaceDetector.Builder(getContext());
            builder.setTrackingEnabled(false);

            builder.setClassificationType(FaceDetector.ALL_CLASSIFICATIONS);
            builder.setMode(FaceDetector.FAST_MODE);
            builder.setProminentFaceOnly(true);

            faceDetector = builder.build();

            // Frames are analysed only while this is true; the first blink sets it to false.
            detecting = true;

            View view = getView();
            // This view is later cast to AutoFitSurfaceView, so the layout's camera_view must be
            // one.
            surfaceView = (SurfaceView)view.findViewById(R.id.camera_view);

            openCameraAndConfigure();
        }

        /**
         * deviceRotation holds the Surface.ROTATION_* value seen at open. displayRotation holds
         * the degrees passed to setDisplayOrientation and is reused to rotate each frame.
         */
        private int deviceRotation;
        private int displayRotation;

        /**
         * Opens the first front-facing camera. If opening it fails, the exception is passed on and
         * no other camera is tried. Without a front camera it falls back to camera 0. cameraId is set
         * before open so later orientation lookups match the opened camera.
         */
        private Camera openFrontCamera() {

            Camera ret = null;
            Camera.CameraInfo info = new Camera.CameraInfo();

            int numCameras = Camera.getNumberOfCameras();
            for(int i =0; i<numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                    // Re-throwing passes the open failure to openCameraAndConfigure, whose retry
                    // loop depends on it.
                    try {
                        cameraId = i;
                        ret = Camera.open(i);
                    } catch (RuntimeException e) {
                        throw e;
                    }
                    return ret;
                }
            }

            if(numCameras > 0) {
                try {
                    cameraId = 0;
                    ret = Camera.open(0);
                } catch (RuntimeException e) {
                    throw e;
                }
            }
            // Null only when the device reports no cameras.
            return ret;
        }

        /**
         * The single frame buffer: given to the camera in onResume and handed back after each
         * frame. It is set to null on release so a reopened camera gets a fresh buffer.
         */
        private byte[] previewBuffer;

        /**
         * Opens the camera at most once, while camera is null. It sets the display orientation and
         * a 640x480 preview where supported, then gives the surface view the preview's width and height in screen
         * orientation.
         */
        private void openCameraAndConfigure() {
            if(cameraEnabled && camera == null) {

                deviceRotation = getActivity().getWindowManager()
                        .getDefaultDisplay().getRotation();

                long now = System.currentTimeMillis();

                // A RuntimeException, such as a busy camera, sleeps 50 ms, and continue jumps to
                // the loop test, so opening is retried until 5000 ms have passed. Any other
                // exception is logged and the loop breaks. This blocks the calling thread, which
                // is the main thread in onActivityCreated and onResume.
                int maxWaitTime = 5 * 1_000;

                if(cameraEnabled) {
                    do {
                        try {
                            camera = openFrontCamera();
                        } catch(RuntimeException re) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } catch(Exception e) {
                            maxWaitTime = 0;
                            e.printStackTrace();
                        }
                        break;
                    } while((System.currentTimeMillis()-now) < maxWaitTime);

                } else {
                    camera = null;
                }
                // Null here means no camera exists or every attempt failed for 5 s; the view and
                // parameters are then left untouched.
                if(camera == null) {
                    return;
                }

                int rotation = deviceRotation;
                int degrees = 0;
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);

                int result;
                // A front camera is mirrored, so its angle is added and then negated: a sensor at
                // 270 with ROTATION_0 gives (270+0)%360 = 270, then (360-270)%360 = 90. A back
                // camera with a sensor at 90 and ROTATION_90 gives (90-90+360)%360 = 0.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (info.orientation + degrees) % 360;
                    result = (360 - result) % 360;  // compensate the mirror
                } else {  // back-facing
                    result = (info.orientation - degrees + 360) % 360;
                }

                camera.setDisplayOrientation(result);
                displayRotation = result;

                final Camera.Parameters params = camera.getParameters();
                Camera.Size size = null;
                List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
                if(previewSizes != null) {
                    for(Camera.Size it : previewSizes) {
                        if(it.width == OPTIMAL_WIDTH && it.height == OPTIMAL_HEIGHT) {
                            size = it;
                            break;
                        }
                    }
                    if(size == null) {
                        //fail to find the accurate result
                        size = previewSizes.get(0);
                    }
                }

                // 640x480 is requested when supported, otherwise the first supported size.
                if(size != null) {
                    params.setPreviewSize(size.width, size.height);
                } else {
                    // Reached only when getSupportedPreviewSizes returns null; 640x480 is then
                    // requested without checking.
                    params.setPreviewSize(OPTIMAL_WIDTH, OPTIMAL_HEIGHT);
                }
                camera.setParameters(params);

                final int currentRotation = deviceRotation;
                final int cameraId = this.cameraId;

                final Camera.CameraInfo info2 = new Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(cameraId, info2);

                int orientation = info2.orientation;

                // When the sensor axis is turned against the screen, as with a 90 sensor on a
                // ROTATION_0 device, the view gets the swapped ratio 480:640. The ratio always
                // comes from the 640x480 constants, not from the size chosen above. Any other
                // rotation value falls through to 640:480.
                switch (currentRotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        if (orientation == 90 || orientation == 270) {
                            ((AutoFitSurfaceView)surfaceView)
                                    .setAspectRatio(OPTIMAL_HEIGHT, OPTIMAL_WIDTH);
                        } else {
                            ((AutoFitSurfaceView)surfaceView)
                                    .setAspectRatio(OPTIMAL_WIDTH, OPTIMAL_HEIGHT);
                        }
                        return;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        if (orientation == 0 || orientation == 180) {
                            ((AutoFitSurfaceView)surfaceView)
                                    .setAspectRatio(OPTIMAL_HEIGHT, OPTIMAL_WIDTH);
                        } else {
                            ((AutoFitSurfaceView)surfaceView)
                                    .setAspectRatio(OPTIMAL_WIDTH, OPTIMAL_HEIGHT);
                        }
                        return;
                }
                ((AutoFitSurfaceView)surfaceView).setAspectRatio(OPTIMAL_WIDTH, OPTIMAL_HEIGHT);
            } else {
                if(cameraEnabled && camera != null) {
                    camera.toString();
                }
            }
        }

        /**
         * Stops the preview before detaching the display and the callback, then releases the
         * camera. Setting camera to null lets openCameraAndConfigure open it again, and setting
         * previewBuffer to null makes onResume allocate a new buffer. An IOException from
         * detaching is ignored.
         */
        public final void releaseCamera() {

            if(camera != null) {

                try {
                    camera.stopPreview();
                    camera.setPreviewDisplay(null);
                } catch (IOException ignore) {
                }
                camera.setPreviewCallback(null);
                camera.release();
                previewBuffer = null;
                camera = null;
            }
        }


        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.zverification_photo_fragment,
                    container, false);
        }

        @Override
        public final void onDestroy() {

            if(camera != null) {
                releaseCamera();
            }
            previewBuffer = null;

            final FaceDetector oldDetector = faceDetector;

            if(oldDetector != null) {
                oldDetector.release();
            }
            super.onDestroy();
        }

        @Override
        public final void onPause() {
            super.onPause();
            // Releasing on every pause frees the camera; onResume opens it again.
            releaseCamera();
        }

        @Override
        public final void onResume() {
            super.onResume();

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // If reopening fails, camera stays null and the rest of this method is skipped.
            if(camera == null) {
                openCameraAndConfigure();

            }
            if(!cameraEnabled || camera != null) {
                // With the default NV21 format, getBitsPerPixel gives 12, which integer division
                // turns into 1, so the buffer is 921600 bytes. That is more than the 460800 bytes
                // a 640x480 NV21 frame needs.
                if(cameraEnabled && previewBuffer == null) {
                    //allocate buffer here..
                    final int bytePerPixel = ImageFormat.getBitsPerPixel(
                            camera.getParameters().getPreviewFormat()) / 8;
                    previewBuffer = new byte[bytePerPixel * 921600];
                    camera.addCallbackBuffer(previewBuffer);
                }

                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                if(cameraEnabled) {
                    // With setPreviewCallbackWithBuffer, frames arrive only in buffers added
                    // through addCallbackBuffer, so onPreviewFrame must hand its buffer back.
                    camera.setPreviewCallbackWithBuffer(this);
                }
                // A surface that survived the pause gets no new surfaceCreated, so the preview
                // starts here; otherwise surfaceCreated starts it.
                if(surfaceReady) startPreview(surfaceHolder);
            }
        }


        private static final int OPTIMAL_WIDTH = 640;
        private static final int OPTIMAL_HEIGHT = 480;

        /**
         * Makes onPreviewFrame drop a frame that arrives while the previous one is still being
         * handled.
         */
        private boolean processingFrame = false;
        private boolean detecting = false;
        /**
         * The frame processed before the current one. It must be non-null before a blink counts,
         * and after each analysed frame that is not a blink it is replaced, with the old bitmap
         * recycled.
         */
        private Bitmap lastBitmap = null;

        @Override
        public final void onPreviewFrame(final byte[] data, final Camera camera) {
            // A null buffer returns at once and is not handed back to the camera.
            if(null != data) {
                if(processingFrame) {
                    return;
                }
                processingFrame = true;
            } else {
                return;
            }

            detection: {

                if(detecting) {

                    Camera.Parameters parameters = camera.getParameters();

                    int imageFormat = parameters.getPreviewFormat();
                    int w = parameters.getPreviewSize().width;
                    int h = parameters.getPreviewSize().height;
                    // Each frame goes from YUV to JPEG at quality 50, is decoded, scaled to
                    // 400x300 without filtering and rotated by minus displayRotation. An
                    // intermediate bitmap is recycled only when the next step returned a new
                    // object, because these calls can return their input.
                    YuvImage yuv = new YuvImage(data, imageFormat, w, h, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    yuv.compressToJpeg(new Rect(0, 0, w, h),
                            50, out);
                    byte[] bytes = out.toByteArray();

                    final Bitmap bitmap0 = BitmapFactory.decodeByteArray(bytes,
                            0, bytes.length);

                    final Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap0,
                            400, 300, false);

                    if(bitmap0 != bitmap1) {
                        bitmap0.recycle();
                    }

                    float angle = -displayRotation;
                    android.graphics.Matrix m = new android.graphics.Matrix();
                    m.postRotate(angle);
                    final Bitmap bitmap2 = Bitmap.createBitmap(bitmap1,
                            0, 0, bitmap1.getWidth(),
                            bitmap1.getHeight(), m, true);
                    if(bitmap1 != bitmap2) {
                        bitmap1.recycle();
                    }


                    // While the detector is not operational, frames are skipped and lastBitmap is
                    // left unchanged.
                    if(faceDetector.isOperational()) {

                        final Frame.Builder frameBuilder = new Frame.Builder();
                        frameBuilder.setBitmap(bitmap2);
                        final Frame frame = frameBuilder.build();

                        SparseArray<Face>
                                faces = faceDetector.detect(frame);

                        faces.size();
                        if(faces.size() != 0) {

                            final Face face =
                                    faces.valueAt(0);

                            float x = face.getIsLeftEyeOpenProbability();
                            float y = face.getIsRightEyeOpenProbability();

                            double lx = lastFaceX;
                            double ly = lastFaceY;

                            boolean pick = false;
                            boolean halfDone = false;

                            // A probability of -1 means it was not computed; in that case the
                            // stored values stay as they were. For example, a last frame of 0.95
                            // and 0.93 followed by 0.4 and 0.9 counts as a blink. A last frame of
                            // 0.85 and 0.88 never counts, whatever follows.
                            if(x != -1 && y != -1) {
                                // an eye wide open in the last frame and closing now counts as a blink
                                if(lx > 0.9 || ly > 0.9) {
                                    if((x < 0.6) || (y < 0.6)) {
                                        pick = true;
                                    }
                                }

                                lastFaceX = x;
                                lastFaceY = y;
                            }

                            if(pick) {
                                halfDone = true;
                            }

                            // On a blink with a previous frame, detection stops and the blink
                            // frame goes to ProcessBitmapsRunnable on AccountManager.executor.
                            // break detection skips the lastBitmap swap, so lastBitmap keeps the
                            // frame from just before the blink.
                            if(halfDone && lastBitmap != null) {
                                detecting = false;

                                AccountManager.executor.execute(
                                        new ProcessBitmapsRunnable(this, bitmap2));

                                break detection;
                            }
                        }
                        // Frames without a face also become lastBitmap.
                        if(lastBitmap != null) {
                            lastBitmap.recycle();
                        }
                        lastBitmap = bitmap2;
                    }
                }
            }
            // Handing the buffer back is what lets the next frame arrive. This also runs after a
            // blink, though later frames are no longer analysed.
            if(camera != null) {
                camera.addCallbackBuffer(data);
            }
            processingFrame = false;
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {

            // With the camera enabled but not open, surfaceReady stays false, so onResume will not
            // start the preview on this surface.
            if(null == camera) {
                if(cameraEnabled) {
                    return;
                }
            }
            surfaceReady = true;
            startPreview(holder);
        }

        /**
         * Assumes camera is open whenever cameraEnabled is true. A failure to attach or start is
         * logged, and the preview stays off until the next call.
         */
        private void startPreview(SurfaceHolder holder) {
            if(cameraEnabled) {
                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    camera.startPreview();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        @Override
        public final void surfaceChanged(
                SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            // camera may already be null here if onPause released it.
            if(camera != null) {
                try {
                    camera.stopPreview();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared so that onResume waits for the next surfaceCreated instead of reusing a
            // destroyed surface.
            surfaceReady = false;
        }

        static {
            DEFAULT_FLAG = 0;
        }
    } // end camera preview

    /**
     * An indeterminate spinner dialog titled with the verify_avatar string and showing a
     * please-wait message.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        public static final int DEFAULT_FLAG;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
            dialog.setTitle(getString(R.string.verify_avatar));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            return dialog;
        }


        /**
         * The tag argument is ignored and "progress" is always used. show throws
         * IllegalStateException once the fragment manager has saved its state, so the dialog is
         * then added with commitAllowingStateLoss, which accepts that it may be lost on restore.
         */
        @Override
        public final void show(FragmentManager manager, String tag) {
            try{
                super.show(manager, "progress");
            } catch(IllegalStateException ise) {
                ise.printStackTrace();
                FragmentTransaction fragmentTransaction =
                        manager.beginTransaction();
                fragmentTransaction.add(this, "progress");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        static {
            DEFAULT_FLAG = 0;
        }
    }

}
