/*
 * Shares the image named by the launching intent's data. It first saves the file to the gallery
 * through AppUtils. In the callback it treats the returned object as the content Uri and opens a
 * chooser for an ACTION_SEND intent, which carries that Uri as a JPEG stream with a fixed subject
 * and text.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.billing.AppUtils;
import app.billing.PermissionHelper;

import callback.ResultCallback;

import java.io.File;

final class ShareImageClickListener implements View.OnClickListener {
    final Activity activity;
    final PermissionHelper image;
    ShareImageClickListener(Activity act, PermissionHelper img) {
        activity = act; image = img; }
    @Override
    public final void onClick(View v) {
        final Activity act = activity;
        try {
             Intent in = act.getIntent();
             String path = in.getData().toString();
             AppUtils.saveImageToGallery(act, image, new File(path), new ResultCallback() {
                 @Override
                 public final void onResult(
                         final int statusCode, final Object object) {
                     final Object result;
                     result = object;
                     // Building the intent and starting the chooser are posted to the UI thread,
                     // so they run there whatever thread delivers the callback.
                     act.runOnUiThread(new Runnable() {
                         @Override
                         public final void run() {
                             try {
                                 // The status code is ignored. If the object is not a Uri, the
                                 // cast throws, the exception is only printed, and no chooser
                                 // appears.
                                 final Uri uri = ((Uri) result);
                                 final Intent intent = new Intent(Intent.ACTION_SEND);
                                 intent.setDataAndType(uri, "image/jpeg");
                                 intent.putExtra(Intent.EXTRA_SUBJECT, "Check out SayHi!");
                                 intent.putExtra(Intent.EXTRA_TEXT, "Taken with SayHi! for Android");
                                 intent.putExtra(Intent.EXTRA_STREAM, uri);
                                 act.startActivity(Intent.createChooser(intent, "Share Image"));
                             } catch (Exception e22) {
                                 e22.printStackTrace();
                             }
                         }
                     });
                 }
             });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
