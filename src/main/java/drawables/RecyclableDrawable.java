package drawables;

/**
 * A drawable that owns bitmaps and frees them in recycle(); it must not be drawn afterwards.
 */
public interface RecyclableDrawable {
    void recycle();
}
