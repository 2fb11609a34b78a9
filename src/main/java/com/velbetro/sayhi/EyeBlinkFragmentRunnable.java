/*
 * Replaces the fragments in the activity's root content container with a new CameraPreviewFragment
 * tagged "EyeBlinkDetector", using the activity held by the OpenCameraCallback. If building or
 * committing the transaction throws, for example because commit runs after the activity has saved
 * its state, it shows an error_invalid toast and finishes the activity.
 */
package com.velbetro.sayhi;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.telvidex.school.R;
import app.billing.AppUtils;

final class EyeBlinkFragmentRunnable implements Runnable {
        final VerificationPhotoActivityNew.OpenCameraCallback owner;
        EyeBlinkFragmentRunnable(VerificationPhotoActivityNew.OpenCameraCallback callback) {
            owner=callback;
        }
        @Override
        public final void run() {
            try {
                FragmentManager manager = owner.activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // The "EyeBlinkDetector" tag lets the fragment be looked up with
                // findFragmentByTag.
                transaction.replace(android.R.id.content,
                        new VerificationPhotoActivityNew.CameraPreviewFragment(), "EyeBlinkDetector");
                transaction.commit();
            }catch (Exception e){
                e.printStackTrace();
                AppUtils.showShortToast(owner.activity, R.string.error_invalid);
                owner.activity.finish();
            }
        }
    }
