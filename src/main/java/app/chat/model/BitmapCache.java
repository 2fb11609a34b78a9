/*
 * Process-wide bitmap cache keyed by string, bounded to a quarter of the maximum heap measured in
 * KiB; sizeOf reports each bitmap's pixel bytes in KiB, so 100 rows of 4000 bytes weigh 390.
 */
package app.chat.model;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public final class BitmapCache {
	public static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
		@Override
		protected final int sizeOf(String key, Bitmap bitmap) {
			return (bitmap.getHeight() * bitmap.getRowBytes()) >> 10;
		}
	};

	public static void cacheBitmap(String real, Bitmap downloadedBitmap) {
		Bitmap cached = (Bitmap) bitmapCache.get(real);
		if (cached != null || downloadedBitmap == null) {
			return;
		}
		bitmapCache.put(real, downloadedBitmap);
	}
}
