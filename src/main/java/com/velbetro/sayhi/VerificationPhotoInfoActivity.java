/*
 * Starts avatar verification. If an avatar is set and accountStatus is above 60, it goes straight
 * to the upload hint or the camera prompt. Otherwise it downloads the avatar on
 * AccountManager.executor, searches it for a face and posts FinishResultRunnable with the answer,
 * or DeferredRunnable code 1 if the download fails. The camera prompt's OK launches
 * VerificationPhotoActivityNew through resultLauncher. An OK result shows a message dialog handled
 * by FinishDialogInterface, and any other result finishes the screen.
 */
package com.velbetro.sayhi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import action.DialogActionListener;

import app.telvidex.school.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.account.AccountManager;
import app.account.CancelFinishListener;
import app.account.ChatManager;
import app.account.ChatMessageUtils;

import java.util.concurrent.ExecutionException;

import app.message.DialogClickListener;

import popup.AlertDialogBuilder;

import app.billing.AppUtils;

public class VerificationPhotoInfoActivity extends AppCompatActivity {

    /**
     * OK on the prompt reaches VerificationDialogHandler.dismiss and launches the camera screen;
     * cancelling reaches its cancel and finishes this screen.
     */
    public static void showCameraDialog(final VerificationPhotoInfoActivity activity) {
        VerificationPhotoActivityNew.showCameraAlertDialog(activity,
                activity.getString(R.string.verify_avatar),
                activity.getString(R.string.verify_put_face_in_camera),
                new  VerificationDialogHandler(activity));
    }

    public static final int DEFAULT_FLAG;

    private ActivityResultLauncher<Intent> resultLauncher;



    /**
     * Tries the bitmap at 0, 90, 180 and 270 degrees and returns true at the first angle with any
     * face; a null bitmap gives false. The RGB_565 copy is needed because
     * android.media.FaceDetector accepts only that config. A new detector is built for each angle
     * because its size is fixed and a 90 degree turn swaps width and height.
     */
    static boolean containsFace(VerificationPhotoInfoActivity activity,
                                final android.graphics.Bitmap bitmap) {
        if(bitmap != null) {
            final android.graphics.Bitmap copy = bitmap.
                    copy(android.graphics.Bitmap.Config.RGB_565, false);
            for(int i=0; i<4; i++) {
                final android.graphics.Matrix m = new android.graphics.Matrix();
                float angle = 90.0f * (float)i;
                m.postRotate(angle);
                final android.graphics.Bitmap copy2 = android.graphics.Bitmap
                        .createBitmap(copy, 0, 0, copy.getWidth(), copy.getHeight(), m, true);

                final android.media.FaceDetector detector = new
                        android.media.FaceDetector(copy2.getWidth(), copy2.getHeight(), 1);
                final android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[1];
                final int detected = detector.findFaces(copy2, faces);
                // At angle 0, createBitmap can return copy itself, which must not be recycled
                // while later angles still use it.
                if(copy != copy2) {
                    copy2.recycle();
                }
                if(detected > 0) {
                    faces[0].toString();
                    return true;
                }
            }
        }
        return false;
    }

    static ActivityResultLauncher getResultLauncher(VerificationPhotoInfoActivity activity) {
        return activity.resultLauncher;
    }

    static void handleIntent(VerificationPhotoInfoActivity activity, Intent intent) {
        activity.showUploadHintOrCamera(intent);
    }

    /**
     * OK on the "take a new one?" hint: the camera prompt follows.
     */
    public static void onDialogConfirmed(VerificationPhotoInfoActivity activity) {
        showCameraDialog(activity);
    }

    /**
     * The blink check's result callback; activity is this screen.
     */
    abstract static class DialogCallback implements ActivityResultCallback {
        final VerificationPhotoInfoActivity activity;

        DialogCallback(VerificationPhotoInfoActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The avatar face check run on the executor; activity is this screen.
     */
    abstract static class VerifyCallback implements Runnable {
        final VerificationPhotoInfoActivity activity;

        VerifyCallback(VerificationPhotoInfoActivity activity) {
            this.activity = activity;
        }
    }


    private void showUploadHintOrCamera(android.content.Intent intent) {

        // Only an explicit true for app.him.dt shows the hint; a missing extra or false goes
        // straight to the camera prompt. Cancelling the hint finishes the screen through
        // CancelFinishListener.
        if (intent.hasExtra("app.him.dt") && intent.getBooleanExtra("app.him.dt", false)) {

            final AlertDialogBuilder dlg =
                    new AlertDialogBuilder(this, 1, false);
            dlg.setTitleRes(R.string.hint_upload_real_avatar);
            dlg.setMessageRes(R.string.verify_avatar_uploaded_ask);
            dlg.setPositiveButton(R.string.ok, new DialogClickListener(this, 1));
            dlg.setNegativeButton(R.string.later, new DialogActionListener(this, 1));
            dlg.show().setOnCancelListener(new
                    CancelFinishListener(this));
        } else {
            VerificationPhotoInfoActivity.showCameraDialog(this);
        }
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarTransparent(this, false);

        // Registered in onCreate, as registerForActivityResult requires. The key app.him.dt holds
        // a boolean on the launching intent but a string message on the result. When the extra is
        // absent, the message is the ok string.
        resultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DialogCallback(this) {

                    @Override
                    public final void onActivityResult(Object o) {
                        final ActivityResult ar = (ActivityResult)o;
                        if(ar.getResultCode() == android.app.Activity.RESULT_OK) {
                            final Intent intent = ar.getData();

                            String  msg = getString(R.string.ok);
                            if (intent.hasExtra("app.him.dt")) {
                                msg = intent.getStringExtra("app.him.dt");
                            }

                            VerificationPhotoActivityNew.showCameraAlertDialog(
                                    VerificationPhotoInfoActivity.this,
                                    getString(R.string.verify_avatar),
                                    msg, new FinishDialogInterface(this));

                        } else {
                            finish();
                        }
                    }

                });

        final Intent intent = getIntent();


        if(!TextUtils.isEmpty(ChatManager.getAvatar())
                && AccountManager.accountStatus > 60) {
            showUploadHintOrCamera(intent);
        } else {
            AccountManager.executor.execute(new VerifyCallback(this) {
                @Override
                public final void run() {
                    try {
                        // get() blocks, and Glide forbids that on the main thread, so this runs on
                        // the executor. Hardware bitmaps are disallowed so that the pixels can be
                        // copied and read by the face detector.
                        android.graphics.Bitmap bitmap = (Bitmap) ((RequestBuilder) Glide
                                .with(VerificationPhotoInfoActivity.this)
                                .asBitmap()
                                .load(ChatMessageUtils.resolveIconPath(ChatManager.getAvatar()))
                                .disallowHardwareConfig()).submit().get();
                        boolean containsFace = containsFace(VerificationPhotoInfoActivity.this, bitmap);

                        // The answer is posted to the UI thread; return skips the failure path
                        // below.
                        runOnUiThread(new FinishResultRunnable(this, containsFace, intent));
                        return;

                    } catch (ExecutionException ee) {
                        ee.printStackTrace();
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }

                    // Reached when the download fails or is interrupted; code 1 shows a try-later
                    // toast and finishes the screen.
                    runOnUiThread(new DeferredRunnable(this, 1));
                }
            });
        }
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
