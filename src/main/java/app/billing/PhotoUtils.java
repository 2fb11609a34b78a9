/*
 * Photo helpers built on system intents and Glide. hasFace decodes a small copy of an image and
 * runs the platform face detector on it in all four right-angle orientations. pickImage starts the
 * photo picker or a gallery chooser through the given launcher. takePhoto starts a camera app that
 * writes to a shared file URI and returns that URI for use when the result arrives.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import app.telvidex.school.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.activity.result.ActivityResultLauncher;

import java.util.concurrent.ExecutionException;

public final class PhotoUtils {
	public interface PhotoResultCallback {
		void onResult(boolean ok, Uri uri);
	}

	public static boolean hasFace(AppCompatActivity a, Uri uri) {
		Bitmap bitmap = null;
		try {
			// submit().get() blocks until Glide finishes, so hasFace must be called off the main
			// thread. Caches are skipped and the image is scaled to fit 240 pixels, which keeps
			// detection cheap. A failed load leaves bitmap null, and the method returns false.
			bitmap = Glide.with(a).asBitmap().load(uri).diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true).format(DecodeFormat.PREFER_RGB_565).override(240).submit().get();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			// FaceDetector only accepts RGB_565 bitmaps.
			if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
				Bitmap converted = bitmap.copy(Bitmap.Config.RGB_565, false);
				bitmap.recycle();
				// If the conversion fails, the original has already been recycled, and the method
				// reports no face.
				if (converted == null) {
					return false;
				}
				bitmap = converted;
			}
			// try the four right-angle rotations until a face is found
			for (int i = 0; i < 4; ++i) {
				final Matrix matrix = new Matrix();
				matrix.postRotate(i * 90);
				// For the 0-degree turn of the full bitmap, createBitmap may return the source
				// itself, so bitmap1 is recycled only when it is a different object.
				Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix,
						true);
				final FaceDetector faceDetector = new FaceDetector(
						bitmap1.getWidth(), bitmap1.getHeight(), 1);
				FaceDetector.Face[] face = new FaceDetector.Face[1];
				int count = faceDetector.findFaces(bitmap1, face);

				if (bitmap != bitmap1) {
					bitmap1.recycle();
				}
				if (count > 0) {
					// The source bitmap is recycled on every return path once it has been loaded.
					bitmap.recycle();
					return true;
				}
			}
			bitmap.recycle();
		}
		return false;

	}

	/**
	 * The lint suppression covers ACTION_PICK_IMAGES, which is used only behind the Android 13
	 * check.
	 */
	@SuppressLint("InlinedApi")
	public static void pickImage(
			Activity a, ActivityResultLauncher launcher) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13 and later use the system photo picker, which needs no storage permission.
			Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
			intent.setType("image/*");
			launcher.launch(intent);
		} else {
			Intent intent = new Intent(
					Intent.ACTION_PICK, null);

			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"vnd.android.cursor.dir/image");
			intent.setType("image/*");

			// Older versions pick from the gallery through a chooser titled with the select_media
			// string.
			launcher.launch(Intent.createChooser(
					intent,
					a.getString(R.string.select_media)));
		}
	}

	public static Uri takePhoto(Activity a, String fileName,
								ActivityResultLauncher launcher) {
		boolean isSuccess = false;
		Uri uri = null;
		// do/while(false) lets any failure fall through to the single toast below.
		do {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri targetUri = AppUtils.getShareFileUri(a, fileName);
				if (targetUri != null && AppUtils.isIntentResolvable(a, intent)) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
					try {
						// These extras ask camera apps for the front camera; a camera app that
						// does not know them ignores them.
						intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
						intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
						intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
						intent.putExtra("camerasensortype", 2);// 强制调用前置摄像头
						intent.putExtra("return-data", true);

						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						launcher.launch(intent);
						isSuccess = true;
						uri = targetUri;
						break;

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} while (false);
		if (!isSuccess) {
			AppUtils.showLongToast(a, R.string.error_feature_not_supported);

		}
		// Returns null on failure. On success the caller must keep this URI, because with
		// EXTRA_OUTPUT the camera writes the photo there and not into the result intent.
		return uri;

	}
}
