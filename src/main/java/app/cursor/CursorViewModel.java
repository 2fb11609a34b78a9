package app.cursor;

import android.app.Application;
import android.database.Cursor;

/**
 * Holds one loader, created once during construction.
 */
public abstract class CursorViewModel<D extends CursorLoader> extends androidx.lifecycle.a_2 {

    protected final D loader;

    public CursorViewModel(Application application) {
        super(application);
        // Called from the constructor before subclass fields are initialized, so createLoader must
        // not depend on them.
        loader = createLoader(application);
    }

    protected abstract D createLoader(Application application);

    @Override
    protected final void d() {
        // Closes only the current cursor if still open. Earlier ones were closed on replacement.
        Cursor cursor = loader.e();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
