/*
 * Decodes image files from disk into BitmapDrawables and memoizes them by path in a HashMap, so
 * repeated loads of the same path return the same drawable object. recycleBitmaps frees the
 * bitmaps behind the cached entries according to each drawable's type and then empties the map.
 * Drawables handed out before that call hold recycled bitmaps and must not be drawn afterwards.
 */
package app.billing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import drawables.RecyclableDrawable;
import drawables.WrapperDrawable;

public final class DrawableCache
{
	private Resources resources;

	/**
	 * Keyed by the exact path string passed to loadDrawable; there is no size limit or eviction,
	 * so entries stay until recycleBitmaps clears them.
	 */
	HashMap<String, Drawable> drawableCache = new HashMap<>();

	public DrawableCache(Context context)
	{
		resources = context.getResources();
	}

	public final void recycleBitmaps()
	{
		HashMap<String, Drawable> cache = drawableCache;
		// An exception in any branch other than the layer case ends the loop early, and any later
		// entries are left unrecycled, but the map is still cleared below.
		try {
			for (Drawable drawable : cache.values()) {
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bd_ = (BitmapDrawable)drawable;
					bd_.getBitmap().recycle();
				}
				else if (drawable instanceof LayerDrawable) {
					LayerDrawable layerDrawable_ = (LayerDrawable)drawable;
					// Layers 0 and 1 are cast to BitmapDrawable; a missing or non-bitmap layer
					// throws here and is swallowed, and the loop goes on to the next entry.
					try {
						BitmapDrawable bd_ = (BitmapDrawable)layerDrawable_.getDrawable(0);
						bd_.getBitmap().recycle();
						bd_ = (BitmapDrawable)layerDrawable_.getDrawable(1);
						bd_.getBitmap().recycle();
					}
					catch (Exception e) {}
				}
				else if (drawable instanceof RecyclableDrawable) {
					RecyclableDrawable rd_ = (RecyclableDrawable)drawable;
					rd_.recycle();
				}
				else if (drawable instanceof WrapperDrawable) {
					WrapperDrawable wd_ = (WrapperDrawable)drawable;
					BitmapDrawable bd_ = (BitmapDrawable)wd_.getDrawable(0);
					bd_.getBitmap().recycle();
				}
			}
		}
		catch (Exception ignore) {}

		cache.clear();
	}

	public final Drawable loadDrawable(String path)
	{
		InputStream ins = null;
		try {
			// A cache hit returns before any file is opened.
			if (drawableCache.containsKey(path)) return drawableCache.get(path);
			File file = new File(path);
			ins = new BufferedInputStream(new FileInputStream(file));
			Bitmap image = BitmapFactory.decodeStream(ins);
			// A file that cannot be decoded gives a null bitmap and is not cached, so the next
			// call reads it again.
			if (image != null) {
				BitmapDrawable bd = new BitmapDrawable(resources, image);
				drawableCache.put(path, bd);
				return bd;
			}
		} catch (Exception e) { e.printStackTrace(); }
		finally {
			try {
				if (ins != null) ins.close();
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		// Reached for a missing file, a read error or an undecodable image.
		return null;
	}
}
