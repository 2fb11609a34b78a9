package drawables;

import android.graphics.drawable.Drawable;

/**
 * A drawable made of other drawables, reached by index.
 */
public interface WrapperDrawable {
    Drawable getDrawable(int index);
}
