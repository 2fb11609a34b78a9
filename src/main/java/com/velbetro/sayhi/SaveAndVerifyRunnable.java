/*
 * Runs on AccountManager.executor. It writes the photo as a JPEG named "verify1" in the external
 * cache directory, recycles both bitmaps, sends the file through VerifyPhotoRequest and deletes
 * it. The result code then selects a message step shown via runOnUiThreadStep. Code 0 stores the
 * response's "ut" value and clears the verifying flag; 296 and 297 record the current time and set
 * that flag; any other code, or any exception, shows error_invalid.
 */
package com.velbetro.sayhi;

import android.graphics.Bitmap;

import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.match.ApiRequest;
import app.telvidex.school.R;
import app.matchapi.VerifyPhotoRequest;

import java.io.File;
import java.io.FileOutputStream;

final class SaveAndVerifyRunnable implements Runnable{
        final Bitmap photo;
        final Bitmap preview;
        final VerificationPhotoActivityNew activity;
        final VerificationPhotoActivityNew owner;
        SaveAndVerifyRunnable(VerificationPhotoActivityNew owner, Bitmap copy, Bitmap sourceCopy, VerificationPhotoActivityNew vpan) {
            this.owner=owner;
            activity=vpan;
            photo=copy;
            preview=sourceCopy;
        }
        @Override
        public final void run() {
            try {
                File src = new File(owner.getExternalCacheDir(), "verify1");
                FileOutputStream fos = new FileOutputStream(src);
                // Quality 100 is the highest JPEG quality setting, and compress keeps the bitmap's
                // dimensions.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // Both bitmaps are recycled before the network call, so neither may be used after
                // this point.
                photo.recycle();
                preview.recycle();
                ApiRequest request = new VerifyPhotoRequest(src);
                final int code = request.execute();
                // On this path the temporary file is deleted once execute returns, whatever code
                // came back.
                src.delete();
                switch (code) {
                    case 0:
                        long ut = 0;
                        try {
                            // optLong yields 0 when "ut" is missing or not numeric, and the catch
                            // covers a failure reading the response, so in either case
                            // lastSyncTime is set to 0.
                            ut = request.response.optLong("ut", 0L);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ChatDataHelper.lastSyncTime=ut;

                        AppPrefs.setAvatarVerifying(owner, false);
                        VerificationPhotoActivityNew.runOnUiThreadStep(owner, R.string.avatar_verified);

                        break;
                    case 296:
                    case 297:
                        // Mode 0 is MODE_PRIVATE; apply stores the current wall-clock milliseconds
                        // under "UvTs" and writes to disk asynchronously.
                        activity.getSharedPreferences("rxs", 0).
                                edit().putLong("UvTs", System.currentTimeMillis()).apply();

                        AppPrefs.setAvatarVerifying(owner, true);
                        VerificationPhotoActivityNew.runOnUiThreadStep(owner, R.string.take_photo_finish);
                        break;
                    default:
                        // Any nonzero code other than 296 and 297 falls through to error_invalid.
                        VerificationPhotoActivityNew.runOnUiThreadStep(owner, R.string.error_invalid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                VerificationPhotoActivityNew.runOnUiThreadStep(owner, R.string.error_invalid);
            }
        }
    }
