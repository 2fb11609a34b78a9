/*
 * Publishes a content-provider query result as a LiveData Cursor, running the query in an
 * AsyncTask on a private single-thread executor. When an observer becomes active, a query starts
 * unless an open cursor is already held. The new cursor registers the loader's content observer,
 * whose change callback forces a fresh query. The result reaches setValue on the main thread,
 * which closes the previous cursor before publishing. Subclasses supply the URI, projection and
 * selection, and no selection arguments or sort order are passed.
 */
package app.cursor;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.lifecycle.LiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CursorLoader extends LiveData<Cursor> {

    private final ContentChangeObserver contentObserver;
    /**
     * One worker thread runs the queries in submission order, so a new task waits behind any
     * earlier one that is still running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context appContext;
    private QueryTask loadTask;

    public CursorLoader(Application application) {
        appContext = application.getApplicationContext();
        contentObserver = new ContentChangeObserver();
    }

    @Override
    protected void onActive() {
        reload(false);
    }

    @Override
    protected void onInactive() {
        // cancel(false) lets a running query finish, and its cursor then goes to onCancelled and
        // is closed instead of being published.
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask.cancel(false);
        }
        loadTask = null;
    }


    /**
     * With force false, an open cached cursor ends the call; force true, used for content changes,
     * always queries again. Cancelling the unfinished task first means only the newest task can
     * publish.
     */
    protected final void reload(boolean force) {
        if (!force) {
            Cursor cursor = getValue();
            if (cursor != null && !cursor.isClosed()) {
                return;
            }
        }

        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask.cancel(false);
        }
        loadTask = null;

        loadTask = new QueryTask(appContext.getContentResolver(), this, contentObserver);
        loadTask.executeOnExecutor(executor);
    }

    @Override
    protected final void setValue(Cursor cursor) {
        Cursor cursor2 = getValue();
        if (cursor2 != null) {
            cursor2.close();
        }

        super.setValue(cursor);
    }

    protected final ContentObserver getContentObserver() {
        return contentObserver;
    }

    protected final Context getContext() {
        return appContext;
    }

    public abstract String[] getProjection();

    public abstract Uri getUri();

    public abstract String getSelection();

    /**
     * A null selection lets the query return every row the URI exposes.
     */
    public abstract static class DefaultCursorLoader extends CursorLoader {

        public DefaultCursorLoader(Application application) {
            super(application);
        }

        @Override
        public String getSelection() {
            return null;
        }
    }

    /**
     * Its Handler binds to the Looper of the thread that constructs the loader, so onChange runs
     * there; self notifications are accepted, and every change forces a reload.
     */
    public final class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver() {
            super(new Handler());
        }

        @Override
        public final boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public final void onChange(boolean self) {
            reload(true);
        }
    }

    /**
     * Static, so the task reaches the loader only through its explicit field.
     */
    private static final class QueryTask extends AsyncTask<Void, Void, Cursor> {

        private final ContentResolver resolver;
        private final ContentObserver observer;
        private final CursorLoader loader;

        public QueryTask(ContentResolver resolver, CursorLoader loader, ContentChangeObserver observer) {
            this.resolver = resolver;
            this.loader = loader;
            this.observer = observer;
        }

        @Override
        protected final Cursor doInBackground(Void[] param) {
            CursorLoader loader = this.loader;
            Cursor cursor = null;

            try {

                cursor = resolver.query(loader.getUri(),
                    loader.getProjection(),
                    loader.getSelection(),
                    null,
                    null
                );

                if (cursor != null) {
                    try {
                        // Forces the query to run before the cursor is handed out.
                        cursor.getCount();
                        // Registering ties later changes to this data to a forced reload; if this
                        // call or getCount fails, the cursor is closed and null is returned.
                        cursor.registerContentObserver(observer);
                    } catch (RuntimeException ex) {
                        cursor.close();
                        cursor = null;
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return cursor;
        }

        @Override
        protected final void onCancelled(Cursor result) {
            if (result != null) {
                try {
                    if (!result.isClosed()) {
                        result.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected final void onPostExecute(Cursor result) {
            if (result != null && !result.isClosed()) {
                this.loader.setValue(result);
            }
        }
    }
}
