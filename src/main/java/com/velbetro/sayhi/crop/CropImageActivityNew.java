/*
 * Shows an image from the launching intent's data URI, lets the user place a crop rectangle over
 * it, and writes the crop as a JPEG file whose path goes back to the caller. onCreate reads intent
 * extras for aspect, output size, scaling, rotation, EXIF use and face detection, then starts
 * loading either at once or after a storage permission request. loadImage hands decoding, rotation
 * and face search to a shared executor in loadInBackground, which posts the bitmap and faces to
 * setupCropView on the UI thread to place highlights. Save runs saveCropped on the executor; it
 * scales, compresses and hashes, then posts the result back. The processing flag blocks
 * overlapping jobs and hides the menu actions until setup completes or a save fails.
 */
package com.velbetro.sayhi.crop;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.account.AccountManager;

import app.telvidex.school.R;

import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.billing.PermissionHelper;

public class CropImageActivityNew extends AppCompatActivity {
	/**
	 * Default crop aspect is 3:4; setupCropView treats a zero in either value as no fixed aspect.
	 */
	private int aspectX = 3;
    private int aspectY = 4;
    /**
     * Target output size in pixels; if either is not positive, saveCropped keeps the crop at its
     * own size, and the larger of the two also bounds the decode size in loadImage.
     */
    private int outWidth = 480;
    private int outHeight = 640;
    /**
     * scaleCrop picks scaling over a 1:1 center copy in saveCropped; scaleUp set to false stops
     * enlarging crops smaller than the output.
     */
    private boolean scaleCrop = true;
    private boolean scaleUp = true;
    /**
     * When set, loadBitmap adds the image's EXIF orientation to the user rotation.
     */
    private boolean useExif = true;
    /**
     * Only read when building the menu, where it gates both rotate actions.
     */
    private boolean rotateEnabled = true;
    /**
     * Passed to the crop view, and also makes the initial highlight 4/5 of the shorter side
     * instead of the largest box that fits.
     */
    private boolean resizeCrop = true;
    private boolean detectFace = true;
    
    /**
     * When true, loading waits for the permission callback instead of starting in onCreate.
     */
    private boolean storagePermission =  false;
    private PermissionHelper permissionHelper;
    private NewCropImageView cropView;
    /**
     * Bitmap shown in the crop view and read by saveCropped; each replacement is preceded by
     * clearing the view and recycling the old one.
     */
    private Bitmap sourceBitmap;
    /**
     * When true, the result intent also carries the source URI under "ruri".
     */
    private boolean returnUriFlag = false;
    private Uri sourceUri = null;
  
    /**
     * JPEG destination; each save overwrites it.
     */
    private File outputFile;
    public static final int NO_ROTATION = 0;
    /**
     * User rotation in degrees; the menu handlers keep it in 0..270 in steps of 90, while the
     * "rotate" extra can set any int, which loadBitmap reduces modulo 360.
     */
    private int rotation = NO_ROTATION;
    /**
     * Set while a load or save runs; it is read and written on the UI thread, and only
     * setupCropView or a failed save clears it.
     */
    private boolean processing = false;
    /**
     * Refreshing the menu right after setting processing hides save and rotate while the bitmap
     * reloads. Decode bound example: out 480x640 gives 640, while out 50x60 gives 60, which is
     * under 100 and becomes 800.
     */
    private void loadImage() {
        if (processing) {
            return;
        }
        processing = true;
        invalidateOptionsMenu();
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int maxSize = Math.max(outWidth, outHeight);
        if (maxSize < 100) {
            maxSize = 800;
        }
        // The view is cleared before the old bitmap is recycled; setupCropView repeats this pair
        // when the new bitmap arrives.
        if (sourceBitmap != null) {
            cropView.clear();
            sourceBitmap.recycle();
        }
        final int finalSize = maxSize;
        AccountManager.executor.execute(() -> loadInBackground(this, finalSize));
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.zcropimage_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Only the night bits of uiMode are compared; if night mode is undefined neither branch
        // runs and the toolbar keeps its layout background.
        final int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
            toolbar.setBackgroundResource(R.color.him_purple_btn_color);
        } else if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
          	toolbar.setBackgroundResource(R.drawable.shadow);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cropView = (NewCropImageView) findViewById(R.id.image);
        final Intent intent = getIntent();
        // A missing data URI makes loadBitmap return null, so the activity finishes without a
        // result.
        sourceUri = intent.getData();
        returnUriFlag = intent.getBooleanExtra("rou", returnUriFlag);
       
        this.aspectX = intent.getIntExtra("aspectX", aspectX);
        this.aspectY = intent.getIntExtra("aspectY", aspectY);
        this.outWidth = intent.getIntExtra("outX", outWidth);
        this.outHeight = intent.getIntExtra("outY", outHeight);
        this.scaleCrop = intent.getBooleanExtra("scale", scaleCrop);
        this.scaleUp = intent.getBooleanExtra("scaleUp", scaleUp);
        this.rotation = intent.getIntExtra("rotate", rotation);
        this.useExif = intent.getBooleanExtra("exif", useExif);
        this.resizeCrop = intent.getBooleanExtra("resize", resizeCrop);
        this.detectFace = intent.getBooleanExtra("face", detectFace);
        // Output goes to the "path" extra if given, else to "cropimage" in the first external
        // cache dir, else in the internal cache dir.
        if(intent.hasExtra("path")) {
            this.outputFile =  new File(intent.getStringExtra("path"));
        } else{
            File[] dirs = ContextCompat.getExternalCacheDirs(this);
            if(dirs!=null && dirs.length > 0) {
                this.outputFile = new File(dirs[0],"cropimage");
            }else {
                this.outputFile = new File(getCacheDir(), "cropimage");
            }
        }
        this.storagePermission = intent.getBooleanExtra("storage_permission", storagePermission);
      	if(this.storagePermission) {
          	permissionHelper = new PermissionHelper(this);
            permissionHelper.requestStoragePermission(new PermissionHelper.Callback() {

              @Override
              public void onResult(int granted) {
                  // A result of 0 counts as granted and starts loading; any other value closes the
                  // screen.
                  if(granted == 0) {
                      onPermissionGranted(CropImageActivityNew.this);
                  } else {
                      finish();
                  }
              }

              @Override
              public String getRationale() {
                return getString(R.string.explain_permission_read_storage);
              }

              @Override
              public String getDeniedMessage() {
                return "";
              }
            });
        } else {
          loadImage();
        }
    }
   
  /**
   * Rebuilt on every invalidateOptionsMenu call, so toggling processing hides or restores the save
   * and rotate items.
   */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(R.menu.crop_image, menu);

      menu.findItem(R.id.action_save).setVisible(!processing);
      menu.findItem(R.id.action_rotate_left).setVisible(rotateEnabled && !processing);
      menu.findItem(R.id.action_rotate_right).setVisible(rotateEnabled && !processing);
      return true;
  }
  
 @Override
 public final boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	  if (item.getItemId() == android.R.id.home) {
		  // 0 is the value of RESULT_CANCELED, so the caller sees a cancel.
		  this.setResult(0);
		  ActivityFinisher.finish(CropImageActivityNew.this, false);

		  return true;
	  }
     if (item.getItemId() == R.id.action_rotate_left) {
         if (!processing) {
             // Adding 270 modulo 360 is one 90-degree step the other way, e.g. 0 to 270 to 180;
             // the image is then decoded again from the URI rather than rotating the current
             // bitmap.
             rotation = (rotation + 270) % 360;
             loadImage();
         }
         return true;
     } else if (item.getItemId() == R.id.action_rotate_right) {
         if (!processing) {
             rotation = (rotation + 90) % 360;
             loadImage();
         }
         return true;
     } else if (item.getItemId() == R.id.action_save) {
         if (!processing) {
             // saveCropped draws this rectangle out of sourceBitmap, so it must be non-empty;
             // otherwise only an error toast appears.
             Rect rect = cropView.getCropRect();
             if (rect != null && rect.width() > 0 && rect.height() > 0) {
                 // Marked busy before dispatch so a second tap cannot queue another save on the
                 // executor.
                 processing = true;
                 invalidateOptionsMenu();
                 AccountManager.executor.execute(() -> saveCropped(this, rect));
             } else {
                     AppUtils.showLongToast(this, R.string.error_invalid);
             }
         }
         return true;
     }
    return super.onOptionsItemSelected(item);
}
 
 @Override
 public final void onRequestPermissionsResult(int requestCode,
                                              String permissions[], int[] grantResults) {
     // The helper gets first claim on the result; the framework handles it only when no helper
     // exists or the helper does not consume it.
     if (permissionHelper == null || !permissionHelper.onPermissionsResult(requestCode, permissions, grantResults)) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
     }
 }
 
 static void onPermissionGranted(CropImageActivityNew activity) {
     activity.loadImage();
 }
 
 /**
  * Runs on the executor thread. A SecurityException or a null bitmap finishes the activity on the
  * UI thread; otherwise faces are searched and everything is posted to setupCropView.
  */
 public static void loadInBackground(CropImageActivityNew activity, int maxSize) {
     Bitmap bm;
     try {
         bm = loadBitmap(activity.getContentResolver(), activity.sourceUri, activity.useExif, activity.rotation, maxSize);
     } catch (SecurityException e) {
         e.printStackTrace();
         activity.runOnUiThread(activity::finish);
         bm = null;
     }
     if (bm == null) {
         activity.runOnUiThread(activity::finish);
         return;
     }

     int numFaces = 0;
     FaceDetector.Face[] faces = null;
     float scale = 1.f;
     if (activity.detectFace) {
         try {
             Bitmap scaled;
             if (bm.getWidth() <= 256) {
                 scaled = bm;
             } else {
                 // faces are searched on a copy at most 256 pixels wide
                 scale = 256.f / bm.getWidth();
                 Matrix matrix = new Matrix();
                 matrix.setScale(scale, scale);
                 scaled = Bitmap.createBitmap(
                         bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
             }
             // At most three faces are looked for; any exception leaves numFaces at 0, so
             // setupCropView falls back to the default highlight.
             FaceDetector detector = new FaceDetector(scaled.getWidth(), scaled.getHeight(), 3);
             faces = new FaceDetector.Face[3];
             numFaces = detector.findFaces(scaled, faces);
             if (scaled != bm) {
                 scaled.recycle();
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }
     // Inverse of the detection scale maps face coordinates back to the full bitmap, e.g. a
     // 1024-wide bitmap gives scale 0.25 and finalScale 4.
     final float finalScale = 1.f / scale;
     final Bitmap finalBm = bm;
     final int finalNumFaces = numFaces;
     final FaceDetector.Face[] finalFaces = faces;
     // Posted to the UI thread because setupCropView touches the view.
     activity.runOnUiThread(() -> setupCropView(activity, finalBm, finalNumFaces, finalFaces, finalScale));
 }
 
 /**
  * Decodes in two passes: the first reads only the bounds, and the second decodes with a sample
  * size that AppUtils.calculateInSampleSize derives from those bounds and maxSize. The stream is
  * opened again for each pass because the first one consumes it. FileNotFoundException yields
  * null; other runtime exceptions reach the caller.
  */
 private static Bitmap loadBitmap(ContentResolver cr, Uri uri, boolean useExif, final int rotation, final int maxSize) {
     if (uri == null) return null;
     Bitmap result = null;
     InputStream is = null;
     try {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         is = cr.openInputStream(uri);
         BitmapFactory.decodeStream(is, null, options);
         try {
             is.close();
             is = null;
         } catch (IOException e) {
             e.printStackTrace();
         }
         options.inJustDecodeBounds = false;
         // RGB_565 takes two bytes per pixel and has no alpha.
         options.inPreferredConfig = Bitmap.Config.RGB_565;
         options.inSampleSize = AppUtils.calculateInSampleSize(options, maxSize, maxSize);
         is = cr.openInputStream(uri);
         result = BitmapFactory.decodeStream(is, null, options);
         try {
             is.close();
             is = null;
         } catch (IOException e) {
             e.printStackTrace();
         }

         // Example: EXIF 90 plus user rotation 270 sums to 360, which the modulo below turns into
         // 0, so no rotated copy is made.
         int rot = useExif ? getExifRotation(cr, uri) + rotation : rotation;
         if (result != null && (rot = rot % 360) > 0) {
             final Matrix matrix = new Matrix();
             matrix.postRotate(rot);
             // The rotated copy replaces the decoded bitmap; the original is recycled only when
             // createBitmap returned a different object.
             Bitmap b2 = Bitmap.createBitmap(
                     result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
             if (result != b2) {
                 result.recycle();
                 result = b2;
             }
         }
     } catch (FileNotFoundException e) {
         e.printStackTrace();
         result = null;
     } finally {
         if (is != null) {
             try {
                 is.close();
             } catch (Exception ex) {
                // ignored
             }
         }
     }
     return result;
 }
 
 /**
  * Runs on the executor and has three modes. With a positive output size and scaleCrop it scales
  * the crop, or centers it when upscaling is off. With a positive output size but no scaleCrop it
  * copies the crop's center 1:1. Otherwise it keeps the crop at its own size. It then writes the
  * JPEG, hashes the source and posts the outcome to the UI thread.
  */
 public static void saveCropped(final CropImageActivityNew activity, Rect cropRect) {
     final Bitmap image = activity.sourceBitmap;

     final Canvas canvas = new Canvas();
     final Paint paint = new Paint();
     paint.setAntiAlias(true);
     paint.setDither(true);
     paint.setFilterBitmap(true);
     Bitmap b2;
     final Rect dstRect;
     if (activity.outWidth > 0 && activity.outHeight > 0) {
         if (activity.scaleCrop) {
             final Bitmap cropped = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.RGB_565);
             canvas.setBitmap(cropped);
             canvas.drawBitmap(image, cropRect, new Rect(0, 0, cropRect.width(), cropRect.height()), paint);
             Matrix mtx = new Matrix();
             int wDelta = cropped.getWidth() - activity.outWidth;
             int hDelta = cropped.getHeight() - activity.outHeight;
             // Example with out 480x640 and no upscaling: a 300x500 crop gives outRect
             // (0,0,300,500) and centerRect (90,70,390,570), drawn 1:1 in the middle; a 600x500
             // crop gives outRect (60,0,540,500) and centerRect (0,70,480,570).
             if (!activity.scaleUp && (wDelta < 0 || hDelta < 0)) {
                 // no upscaling: center the crop on an output-sized canvas
                 b2 = Bitmap.createBitmap(activity.outWidth, activity.outHeight, Bitmap.Config.RGB_565);
                 canvas.setBitmap(b2);
                 wDelta = Math.max(0, wDelta / 2);
                 hDelta = Math.max(0, hDelta / 2);
                 final Rect outRect =
                         new Rect(wDelta, hDelta, Math.min(activity.outWidth, cropped.getWidth())
                                 + wDelta, Math.min(activity.outHeight, cropped.getHeight()) + hDelta);
                 final Rect centerRect =
                         new Rect((activity.outWidth - outRect.width()) / 2,
                                 (activity.outHeight - outRect.height()) / 2, activity.outWidth
                                 - (activity.outWidth - outRect.width()) / 2, activity.outHeight
                                 - (activity.outHeight - outRect.height()) / 2);
                 final Paint drawPaint = new Paint();
                 drawPaint.setAntiAlias(true);
                 drawPaint.setFilterBitmap(true);
                 drawPaint.setDither(true);
                 canvas.drawBitmap(cropped, outRect, centerRect, drawPaint);
             } else {
                 final float bmpAspect = cropped.getWidth() / (float) cropped.getHeight();
                 final float outAspect = activity.outWidth / (float) activity.outHeight;
             // A crop wider than the output aspect is scaled by height, so its width overflows and
             // is trimmed evenly below. Example: 900x600 into 480x640 scales by 640/600 to
             // 960x640, then is cut at x 240.
             if (bmpAspect > outAspect) {
                 final float scale = activity.outHeight / (float) cropped.getHeight();
                 // Scales from 0.9 up to 1 are skipped; the unscaled crop is then at least the
                 // output size in both dimensions and only trimmed, e.g. 500x700 into 480x640 is
                 // cut at (10,30).
                 if (scale < .9F || scale > 1F) {
                     mtx.setScale(scale, scale);
                 } else {
                     mtx = null;
                 }
             } else {
                 final float scale = activity.outWidth / (float) cropped.getWidth();
                     if (scale < .9F || scale > 1F) {
                         mtx.setScale(scale, scale);
                     } else {
                         mtx = null;
                     }
                }
                final Bitmap scaled = mtx != null
                        ? Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), mtx, true)
                        : cropped;
                wDelta = Math.max(0, scaled.getWidth() - activity.outWidth);
                hDelta = Math.max(0, scaled.getHeight() - activity.outHeight);
                b2 = Bitmap.createBitmap(scaled, wDelta / 2, hDelta / 2, activity.outWidth, activity.outHeight);
                // createBitmap can return its source, so the identity checks keep b2 from being
                // recycled here or just below.
                if (scaled != cropped && scaled != b2) {
                    scaled.recycle();
                }
            }
            if (cropped != b2) {
                cropped.recycle();
            }
        } else {
            b2 = Bitmap.createBitmap(activity.outWidth, activity.outHeight, Bitmap.Config.RGB_565);
            canvas.setBitmap(b2);
            dstRect = new Rect(0, 0, activity.outWidth, activity.outHeight);
            // Centers without scaling. Example: a 600x400 crop into 480x640 gives wDelta 60 and
            // hDelta -120, so the source is trimmed to 480 wide and the destination inset to rows
            // 120..520.
            final int wDelta = (cropRect.width() - dstRect.width()) / 2;
            final int hDelta = (cropRect.height() - dstRect.height()) / 2;
            cropRect.inset(Math.max(0, wDelta), Math.max(0, hDelta));
            dstRect.inset(Math.max(0, -wDelta), Math.max(0, -hDelta));
            canvas.drawBitmap(image, cropRect, dstRect, paint);
        }
    } else {
        b2 = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.RGB_565);
        canvas.setBitmap(b2);
        canvas.drawBitmap(image, cropRect, new Rect(0, 0, cropRect.width(), cropRect.height()), paint);
    }
      boolean fail;
      try {
          final int width = b2.getWidth();
          final int height = b2.getHeight();
          // Quality 85 JPEG; the stream is closed in finally even if compress throws, and any
          // exception marks the save as failed.
          FileOutputStream fos = new FileOutputStream(activity.outputFile);
          try {
              b2.compress(Bitmap.CompressFormat.JPEG, 85, fos);
          } finally {
              fos.close();
          }
          b2.recycle();
          String path = activity.outputFile.getAbsolutePath();
          fail = false;

      } catch (Exception e) {
          e.printStackTrace();
          e.getMessage();
          e.printStackTrace();
          b2.recycle();
          fail = true;
      }
 
    // The source stream is hashed with AppUtils.md5OfStream even after a failed save; on error the
    // hash stays an empty string.
    final boolean finalFail = fail;
    String m = "";
    try {
        ContentResolver cr = activity.getContentResolver();
        BufferedInputStream is = new BufferedInputStream(cr.openInputStream(activity.sourceUri));
        m = AppUtils.md5OfStream(is);
        is.close();

    } catch (Exception e) {
        e.printStackTrace();
    }
    final String md5 = m;

    activity.runOnUiThread(() -> {
          // A failed save shows a toast and clears processing so the user can retry; success
          // returns a file URI plus "rpath", optional "ruri" and "md5" with RESULT_OK.
          if (finalFail) {
              AppUtils.showShortToast(activity, R.string.error_try_later);
              activity.processing = false;
              activity.invalidateOptionsMenu();
              return;
          }

          Intent intent = new Intent();
          intent.setData(Uri.fromFile(activity.outputFile));
          intent.putExtra("rpath", activity.outputFile.getAbsolutePath());
          if (activity.returnUriFlag) {
              intent.putExtra("ruri", activity.sourceUri.toString());
          }
          intent.putExtra("md5", md5);
          activity.setResult(RESULT_OK, intent);
          activity.finish();
      });
}
 
 /**
  * Maps the EXIF orientation tag to clockwise degrees. A missing tag reads as -1 and an I/O
  * failure keeps 0, so both give no rotation. Flip and transpose orientations also fall to the
  * default and return 0.
  */
 public static int getExifRotation(ContentResolver cr, Uri uri) {
     // Check if the image has a valid orientation, if not, return no rotation
     int orientation = NO_ROTATION;
     InputStream is = null;
     try {
         is = cr.openInputStream(uri);
         ExifInterface exif = new ExifInterface(is);
         orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
     } catch (IOException e) {
         e.printStackTrace();
     } finally {
         if (is != null) {
             try {
                 is.close();
             } catch (IOException e) {
                e.printStackTrace();
             }
         }
     }
     switch (orientation) {
         case ExifInterface.ORIENTATION_ROTATE_90:
             return 90;
         case ExifInterface.ORIENTATION_ROTATE_180:
       		return 180;
         case ExifInterface.ORIENTATION_ROTATE_270:
             return 270;
         default:
             return NO_ROTATION;
     }
 }

  /**
   * Runs on the UI thread and takes ownership of the new bitmap. It adds one highlight per
   * detected face, or one centered default, then lets the view initialize and reopens the menu.
   */
  public static void setupCropView(CropImageActivityNew activity,
                                    final Bitmap finalBm,
                                    final int finalNumFaces,
                                    final FaceDetector.Face[] faces,
                                    final float finalScale) {
      if (activity.sourceBitmap != null) {
          activity.cropView.clear();
          activity.sourceBitmap.recycle();
      }
      activity.sourceBitmap = finalBm;
      activity.cropView.setResizeCrop(activity.resizeCrop);
      activity.cropView.setBitmap(activity.sourceBitmap);
      final Matrix matrix = activity.cropView.getImageMatrix();
      if (finalNumFaces > 0 && faces != null) {
          for (int i = 0; i < finalNumFaces; i++) {
              FaceDetector.Face face = faces[i];
              PointF midPoint = new PointF();
              float eyeDistance = face.eyesDistance();
              // The box half-side is twice the scaled eye distance, e.g. eye distance 20 at
              // finalScale 4 gives 160, a 320-pixel square around the mid point.
              int radius = (int) (eyeDistance * finalScale) * 2;
              face.getMidPoint(midPoint);
              midPoint.x *= finalScale;
              midPoint.y *= finalScale;
              final CropHighlight highlight = new CropHighlight(activity.cropView);
              final Rect bitmapBounds = new Rect(
                      0, 0, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight());
              final RectF rf = new RectF((int) (midPoint.x), (int) (midPoint.y), (int) (midPoint.x), (int) (midPoint.y));
              rf.inset(-radius, -radius);
              // Each overflow shrinks the square equally on all sides, so its center and shape
              // stay fixed. Example: center x 50 with half-side 160 has left -110 and becomes
              // 0..100.
              if (rf.left < 0) {
                  rf.inset(-rf.left, -rf.left);
              }
              if (rf.top < 0) {
                  rf.inset(-rf.top, -rf.top);
              }
              if (rf.right > bitmapBounds.right) {
                  rf.inset(rf.right - bitmapBounds.right, rf.right - bitmapBounds.right);
              }
              if (rf.bottom > bitmapBounds.bottom) {
                  rf.inset(rf.bottom - bitmapBounds.bottom, rf.bottom - bitmapBounds.bottom);
              }
              // A zero aspect value makes the last argument false.
              highlight.update(
                      matrix,
                      bitmapBounds,
                      rf,
                      activity.aspectX != 0 && activity.aspectY != 0);
              activity.cropView.addHighlight(highlight);
          }
      } else {
          final CropHighlight highlight = new CropHighlight(activity.cropView);
          final Rect bitmapBounds = new Rect(
                  0, 0, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight());
          final int w = activity.sourceBitmap.getWidth();
          final int h = activity.sourceBitmap.getHeight();
          int resultWidth;
          int resultHeight;
          if (activity.resizeCrop) {
              // Example 1000x800 with aspect 3:4: the margin is 640, the height is 640 and the
              // width is 480, centered at left 260 and top 80.
              int margin = Math.min(w, h) * 4 / 5;
              if (activity.aspectX != 0 && activity.aspectY != 0) {
                  if (activity.aspectX > activity.aspectY) {
                      resultWidth = margin;
                      resultHeight = resultWidth * activity.aspectY / activity.aspectX;
                  } else {
                      resultHeight = margin;
                      resultWidth = resultHeight * activity.aspectX / activity.aspectY;
                  }
              } else {
                  resultWidth = resultHeight = margin;
              }
          } else {
              if (activity.aspectX != 0 && activity.aspectY != 0) {
                  // Largest box of the aspect that fits. Example 1000x800 at 3:4: 4000 > 2400, so
                  // it is 600x800 with left margin 200.
                  if (w * activity.aspectY > h * activity.aspectX) {
                      resultWidth = h * activity.aspectX / activity.aspectY;
                      resultHeight = h;
                  } else {
                      resultWidth = w;
                      resultHeight = w * activity.aspectY / activity.aspectX;
                  }
              } else {
                  resultWidth = w;
                  resultHeight = h;
              }
          }
          final int leftMargin = (w - resultWidth) / 2;
          final int topMargin = (h - resultHeight) / 2;
          highlight.update(
                  matrix,
                  bitmapBounds,
                  new RectF(leftMargin, topMargin, leftMargin + resultWidth,
                          topMargin + resultHeight),
                  activity.aspectX != 0 && activity.aspectY != 0);
          activity.cropView.addHighlight(highlight);
      }

      activity.cropView.initialize();
      activity.cropView.invalidate();
      // Clearing processing here ends the load; the menu refresh brings back save and rotate.
      activity.processing = false;
      activity.invalidateOptionsMenu();
  }
}
