package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation for the full-screen match photo behind the match screens: the photo is
 * blurred (shrunk to an eighth of its size with filtering, then scaled back), so the two round
 * photos and the text in front stay readable. The kind is the value the screens pass (0); it is
 * part of the cache key.
 */
public final class ImageTransformation extends BitmapTransformation {
    private static final String ID = "app.image.ImageTransformation";
    private static final int SHRINK = 8;
    private final int kind;

    public ImageTransformation(int kind) {
        this.kind = kind;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / SHRINK), Math.max(1, height / SHRINK), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        if (small != blurred && small != toTransform) {
            small.recycle();
        }
        return blurred;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation && ((ImageTransformation) o).kind == kind;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + kind;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        messageDigest.update(ByteBuffer.allocate(4).putInt(kind).array());
    }
}
