/*
 * AndroidViewModel that builds its cursor loader once, through the subclass's createLoader, and
 * closes the loader's current open cursor when the view model is cleared.
 */
package app.cursor;

import android.app.Application;
import android.database.Cursor;

public abstract class CursorViewModel<D extends CursorLoader> extends androidx.lifecycle.AndroidViewModel {

    protected final D loader;

    public CursorViewModel(Application application) {
        super(application);
        // Called from the superclass constructor, so subclass fields are not yet initialized
        // inside createLoader.
        loader = createLoader(application);
    }

    protected abstract D createLoader(Application application);

    @Override
    protected final void onCleared() {
        Cursor cursor = loader.getValue();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
