/*
 * AndroidViewModel owning a filtered cursor loader made once by the subclass's createLoader, and
 * closing that loader's open cursor when the view model is cleared.
 */
package app.cursor;

import android.app.Application;
import android.database.Cursor;

public abstract class FilteredCursorViewModel<D extends FilteredCursorLoader> extends androidx.lifecycle.AndroidViewModel {

    protected final D loader;

    public FilteredCursorViewModel(Application application) {
        super(application);
        // createLoader runs during the superclass constructor, before any subclass field
        // initializers.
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
