/*
 * Prepares the fragment's last frame and the given bitmap for verification. Each one is copied to
 * a mutable RGB_565 bitmap, and the original is recycled when the copy is a different object.
 * Then, on the UI thread, it shows a ProgressDialogFragment tagged "progress" and queues a
 * SaveAndVerifyRunnable with both copies on AccountManager.executor.
 */
package com.velbetro.sayhi;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import app.account.AccountManager;

final class ProcessBitmapsRunnable implements Runnable{
        final VerificationPhotoActivityNew.CameraPreviewFragment owner;
        final Bitmap bitmap;
        ProcessBitmapsRunnable(VerificationPhotoActivityNew.CameraPreviewFragment fragment, Bitmap bm) {
            owner=fragment;
            bitmap=bm;
        }
        @Override
        public final void run() {
            final Bitmap copy = VerificationPhotoActivityNew.CameraPreviewFragment.getLastBitmap(owner).copy(Bitmap.Config.RGB_565, true);
            // The identity check keeps the source alive only if copy returned that same object;
            // otherwise the source is recycled and only the copy is used from here on.
            if(copy!=VerificationPhotoActivityNew.CameraPreviewFragment.getLastBitmap(owner)){
                VerificationPhotoActivityNew.CameraPreviewFragment.getLastBitmap(owner).recycle();
            }
            final Bitmap sourceCopy=bitmap.copy(Bitmap.Config.RGB_565, true);
            if(sourceCopy!=bitmap){
                bitmap.recycle();
            }
            // When the fragment is no longer attached, getActivity returns null, and the progress
            // dialog and upload are skipped.
            final VerificationPhotoActivityNew vpan=(VerificationPhotoActivityNew) owner.getActivity();
            if(vpan!=null){
                vpan.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        FragmentManager manager = vpan.getSupportFragmentManager();
                        new VerificationPhotoActivityNew.ProgressDialogFragment().show(manager, "progress");
                        // The activity is passed as both owner and activity. The last-frame copy
                        // becomes the uploaded photo, and the other copy becomes the preview,
                        // which is only recycled.
                        AccountManager.executor.execute(new SaveAndVerifyRunnable(vpan, copy,sourceCopy, vpan));
                    }
                });
            }
        }
    }
