/*
 * Fetches GIFs from the Tenor v1 HTTP API and keeps per-account "recent" (type 0) and "favourite"
 * (type 1) lists in SQLite, showing them in a three-page pager of three-column staggered grids.
 * Search URLs are built by searchGifs, sent by requestJson and parsed into SearchResultPage and
 * GifItem objects. GifSearchFragment pages through results by posting a {query, position} pair
 * into a MediatorLiveData. GifViewModel, shared per activity, exposes both lists as LiveData and
 * runs its database reads and writes on AccountManager.executor; its GifDatabase is opened
 * asynchronously, so list changes are dropped until it exists. GifPreviewViewModel downloads one
 * GIF, looks it up in the same table and toggles its favourite row, raising a static flag that
 * makes the favourites page reload on resume.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.telvidex.school.R;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.CdnConfig;
import app.chat.GifTask;
import app.chat.MultiActionClickListener;
import data.ChatDbHelper;
import popup.AlertBuilder;
import popup.AlertDialogBuilder;
import app.gif.AnimationRunnable;
import app.gif.BackgroundTaskRunnable;
import gif.ConfirmFavouriteClickListener;
import app.gif.DismissClickListener;
import app.gif.ListResultObserver;
import app.gif.LongClickListener;
import gif.RemoveFavouriteClickListener;
import gif.SaveGroupClickListener;
import androidx.arch.core.util.Function;
import profile.ui.ValueObserver;
import app.billing.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder for the GIF network helpers, the data types, both view models, the fragments and
 * the grid adapter; nothing here keeps instance state.
 */
public final class TenorGifHelper {

    /**
     * The dialog is dismissed whether or not the add was accepted; the outcome is only reported by
     * the toast.
     */
    public static void addFavouriteAndDismiss(Activity activity, GifViewModel model, GifItem item, AlertDialog adw) {
        addFavouriteInternal(activity, model, item);
        adw.dismiss();
    }

    public static void addFavourite(Activity activity, GifViewModel model, GifItem item) {
        addFavouriteInternal(activity, model, item);
    }

    /**
     * Shared by all three add entry points. The check reads the favourites LiveData value on the
     * calling thread, while the actual insert is queued by addFavourite, so the success toast
     * appears before the row is written.
     */
    private static void addFavouriteInternal(Activity activity, GifViewModel model, GifItem item) {
        final ArrayList<GifItem> list = model.getList(1).getValue();
        // A null list means the database has not finished loading yet (the LiveData has no value),
        // so nothing can be added.
        if (list == null) {
            AppUtils.showShortToast(activity, R.string.error_try_later);
        } else if (list.size() >= 40) {
            AppUtils.showShortToast(activity, R.string.error_invalid);
        } else {
            model.addFavourite(item, true);
            AppUtils.showShortToast(activity, R.string.action_add_favourite);
        }
    }

    static void addFavouriteFromActivity(FragmentActivity fa, GifViewModel model, GifItem item) {
        addFavouriteInternal(fa, model, item);
    }

    /**
     * Builds a Tenor URL and performs a blocking request, so it must run off the main thread. An
     * empty or null query asks for trending GIFs, anything else searches. For query "cat" and pos
     * "16" the URL ends in "&limit=16&q=cat&pos=16&ar_range=wide&media_filter=minimal&locale="
     * plus the device language code. Returns null when the request or parse fails.
     */
    public static JSONObject searchGifs(String query, final String pos) {
        final StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(query)) {
            final String url = "https://g.tenor.com/v1/trending?key=TENOR_API_KEY&limit=16";
            builder.append(url);
        } else {
            final String url = "https://g.tenor.com/v1/search?key=TENOR_API_KEY&limit=16&q=";
            builder.append(url);
            try {
                // The query is URL-encoded because it is user text that may hold spaces or '&';
                // the position token below is appended unencoded as received from the server.
                builder.append(URLEncoder.encode(query, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The position token is the "next" value of an earlier response; leaving it out requests
        // the first page.
        if (!TextUtils.isEmpty(pos)) {
            builder.append("&pos=");
            builder.append(pos);
        }
        builder.append("&ar_range=wide");
        builder.append("&media_filter=minimal");
        builder.append("&locale=");
        // Only the language part of the default locale is sent, so "en_US" becomes "en".
        builder.append(Locale.getDefault().getLanguage());
        return requestJson(builder.toString());
    }

    /**
     * Sends a GET to the URL after passing it through CdnConfig.host, then parses the body as a
     * JSON object. Any exception, including JSON parse errors from readJsonResponse, is printed
     * and turns into a null result; the connection is always disconnected in finally.
     */
    private static JSONObject requestJson(final String sUrl) {
        HttpURLConnection urlConnection = null;
        try {
            final URL url = new URL(app.account.CdnConfig.host(sUrl));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Forces the request to be sent; the status code is not checked here, but
            // HttpURLConnection.getInputStream throws IOException for error statuses, which ends
            // in the null result.
            urlConnection.getResponseCode();
            return readJsonResponse(urlConnection);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Reads the whole response body into a string using a 4 KB char buffer and UTF-8 decoding,
     * then parses it with org.json. Any JSONException raised here propagates to requestJson, which
     * catches it and returns null.
     */
    private static JSONObject readJsonResponse(HttpURLConnection urlConnection) throws JSONException {
        char[] buf = new char[4096];
        int read;
        InputStream in = null;
        try {
            in = new BufferedInputStream(urlConnection.getInputStream());
            final Reader inReader = new InputStreamReader(in, "UTF-8");
            final StringWriter sw = new StringWriter();
            for (; ; ) {
                // read returns the number of chars filled, or -1 at end of stream, which ends the
                // loop; only the filled part of the buffer is written.
                read = inReader.read(buf);
                if (-1 == read) {
                    break;
                }
                sw.write(buf, 0, read);
            }
            // The stream is closed in finally on both the success and IOException paths.
            return new JSONObject(sw.toString());
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when reading the body threw IOException.
        return new JSONObject("");
    }

    /**
     * Reports to Tenor that a GIF was shared for a search term. It blocks on the network, returns
     * early without a request when either id or query is empty, and ignores the response.
     */
    public static void registerShare(final String id, final String query) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(query)) {
            return;
        }

        try {
            requestJson("https://g.tenor.com/v1/registershare?key=TENOR_API_KEY&id=" +
                    id +
                    "&q=" +
                    URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * One page of search results. status is -1 for a page built from a query alone, 0 when "next"
     * and "results" were both read, and -2 when either key was missing or had the wrong type; in
     * the -2 case results stays null, so only a status-0 page may be iterated.
     */
    public static final class SearchResultPage {

        public final String query;
        public ArrayList<GifItem> results = null;
        /**
         * Tenor's "next" position token; GifSearchFragment.syncSearchState compares it with the
         * last requested position to decide whether to request another page.
         */
        public String nextToken = null;
        public final int status;

        public SearchResultPage(final String query) {
            this.query = query;
            status = -1;
        }

        public SearchResultPage(final String query, final JSONObject jo) {
            this.query = query;
            int status = 0;
            try {
                // "next" is read before "results", so a response without "next" fails the whole
                // page even if results are present.
                nextToken = jo.getString("next");

                final JSONArray results = jo.getJSONArray("results");
                this.results = new ArrayList<>(results.length());
                for (int i = 0; i < results.length(); i++) {
                    // A malformed single result is printed and skipped, so the list can be shorter
                    // than the JSON array without changing status.
                    try {
                        this.results.add(new GifItem(results.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                status = -2;
            }
            this.status = status;
        }
    }

    /**
     * One GIF as used by the grids and the database. Two items are equal when their previewUrl
     * strings are equal, which is what the list remove and contains calls in GifViewModel rely on.
     */
    public static final class GifItem {

        public final String id;
        public final String previewUrl;
        public final String url;
        public final int width;
        public final int height;
        /**
         * Database row _id when the item was read from or inserted into the table, otherwise -1.
         */
        public long favouriteId = -1;
        /**
         * Grid cell height in pixels, computed lazily in GifAdapter.onBindViewHolder; -1 means not
         * computed yet.
         */
        public int cachedHeight = -1;

        /**
         * Takes the first media entry of a Tenor result: its "tinygif" URL becomes the preview and
         * its "gif" object supplies the full URL and "dims" as [width, height]. Throws
         * JSONException if any of these is absent.
         */
        public GifItem(final JSONObject json) throws JSONException {
            id = json.getString("id");

            previewUrl = json.getJSONArray("media")
                    .getJSONObject(0)
                    .getJSONObject("tinygif")
                    .getString("url");
            final JSONObject gifJson = json.getJSONArray("media")
                    .getJSONObject(0)
                    .getJSONObject("gif");
            url = gifJson.getString("url");
            final JSONArray dimens = gifJson.getJSONArray("dims");
            width = dimens.getInt(0);
            height = dimens.getInt(1);
        }

        /**
         * Reads one row of a GifDatabase table at the cursor's current position, including its _id
         * as favouriteId.
         */
        public GifItem(Cursor cursor) {
            id = cursor.getString(cursor.getColumnIndex("tid"));
            previewUrl = cursor.getString(cursor.getColumnIndex("tu"));
            url = cursor.getString(cursor.getColumnIndex("u"));
            width = cursor.getInt(cursor.getColumnIndex("w"));
            height = cursor.getInt(cursor.getColumnIndex("h"));
            favouriteId = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        /**
         * Copies only the immutable fields, so the copy starts with favouriteId and cachedHeight
         * at -1; updateList relies on this to give a fresh row id to a copy without changing the
         * original object.
         */
        public GifItem(GifItem o) {
            this.id = o.id;
            this.previewUrl = o.previewUrl;
            this.url = o.url;
            this.width = o.width;
            this.height = o.height;
        }

        /**
         * Builds an item for a GIF known only by its URL, as in the preview screen when no row
         * exists: id and url are empty and the given URL serves as previewUrl, which is also the
         * equality key.
         */
        public GifItem(final String gifUrl, final int width, final int height) {
            id = "";
            this.previewUrl = gifUrl;
            this.width = width;
            this.height = height;
            url = "";
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            final GifItem other = (GifItem) obj;
            return TextUtils.equals(this.previewUrl, other.previewUrl);
        }

        @Override
        public int hashCode() {
            return previewUrl == null ? 0 : previewUrl.hashCode();
        }
    }

    /**
     * Thin wrapper over one SQLite table that holds both lists, told apart by the type column (0
     * recent, 1 favourite). Column "o" stores the insert time in milliseconds and orders all
     * queries newest first; "tu" (the preview URL) is the key used for lookups and deletes by URL.
     */
    public static final class GifDatabase {

        private final String table;
        private final SQLiteDatabase db;

        /**
         * Creates the table if it is missing, so constructing this object on an existing database
         * is harmless. The table name is concatenated into SQL and comes from the callers.
         */
        public GifDatabase(SQLiteDatabase db, String table) {
            this.db = db;
            this.table = table;
            String sql = "create table if not exists " + table +
                    //0      1    2    3    4   5  6  7      8
                    "(_id integer primary key,tid text,type tinyint,tu text,u text,w integer,h integer,o integer,plus text)";
            db.execSQL(sql);
        }

        /**
         * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed. Existing
         * rows with the same URL are not replaced here; callers delete them first when needed.
         */
        public long insertGif(GifItem item, int type) {
            ContentValues cv = new ContentValues();
            cv.put("tid", item.id);
            cv.put("type", type);
            cv.put("tu", item.previewUrl);
            cv.put("u", item.url);
            cv.put("w", item.width);
            cv.put("h", item.height);
            cv.put("o", System.currentTimeMillis());
            return db.insert(table, null, cv);
        }

        /**
         * Returns at most one item per type (keys 0 and 1) for a preview URL. Rows arrive newest
         * first and put replaces the earlier entry, so when several rows share a URL and type the
         * oldest one is kept; rows of other types are ignored.
         */
        public SparseArray<GifItem> queryByUrl(String url) {
            final String selection = "tu=?";
            final String orderBy = "o DESC";
            // type, one gif
            SparseArray<GifItem> list = new SparseArray<>(3);
            Cursor c = db.query(table, null, selection, new String[]{url}, null, null, orderBy);
            if (c != null) {
                if (c.getCount() != 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        final int type = c.getInt(c.getColumnIndex("type"));
                        if (type == 1) {
                            list.put(type, new GifItem(c));
                        } else if (type == 0) {
                            list.put(type, new GifItem(c));
                        }
                        c.moveToNext();
                    }
                }
                c.close();
            }
            return list;
        }

        /**
         * Returns all rows of one type, newest first, each carrying its _id as favouriteId; an
         * empty list, never null, when nothing matches.
         */
        public ArrayList<GifItem> queryByType(int type) {
            final String selection = "type=?";
            final String orderBy = "o DESC";
            ArrayList<GifItem> list = new ArrayList<>();
            Cursor c = db.query(table, null, selection, new String[]{String.valueOf(type)}, null, null, orderBy);
            if (c != null) {
                if (c.getCount() != 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        list.add(new GifItem(c));
                        c.moveToNext();
                    }
                }
                c.close();
            }
            return list;
        }

        /**
         * Removes every row of the given type whose preview URL matches, leaving rows of the other
         * type alone.
         */
        public void deleteByUrl(int type, String url) {
            db.delete(table, "tu=? and type=?", new String[]{url, String.valueOf(type)});
        }

        public void deleteById(long id) {
            db.delete(table, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Activity-scoped state for the GIF pages: the recent and favourite lists as LiveData plus a
     * query LiveData. Both lists stay without a value until loadDatabase has opened the table and
     * posted results, and all database work is queued on AccountManager.executor.
     */
    public static final class GifViewModel extends AndroidViewModel {

        private final MutableLiveData<String> queryLiveData = new MutableLiveData<>();
        /**
         * Only keys 0 (recent) and 1 (favourite) are filled, so getList with any other type
         * returns null.
         */
        private final SparseArray<MutableLiveData<ArrayList<GifItem>>> listsByType = new SparseArray<>();

        private GifDatabase database = null;

        public GifViewModel(Application app) {
            super(app);
            listsByType.put(1, new MutableLiveData<>());
            listsByType.put(0, new MutableLiveData<>());
            // The table is opened off the main thread; until loadDatabase assigns database,
            // updateList and loadFavourites do nothing.
            AccountManager.executor.execute(() -> loadDatabase(GifViewModel.this, app));
        }

        @Override
        protected final void onCleared() {
        }

        /**
         * Uses the activity as the ViewModelStoreOwner, so every fragment in the same activity
         * gets the same instance and sees the same lists.
         */
        public static GifViewModel of(FragmentActivity activity) {
            return new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication())).get(GifViewModel.class);
        }

        public MutableLiveData<ArrayList<GifItem>> getList(int type) {
            return listsByType.get(type);
        }

        /**
         * Adds an item to the front of a list or removes it, persisting the change and posting the
         * new list. Returns without effect while the list or database is not loaded, when adding
         * an item whose id is already first, or when removing an item not in the list (by
         * previewUrl).
         */
        private void updateList(GifItem item, boolean add, int type) {
            final MutableLiveData<ArrayList<GifItem>> liveData = listsByType.get(type);
            final ArrayList<GifItem> list = liveData.getValue();
            if (list == null || database == null) {
                return;
            }
            if (add) {
                if (list.size() > 0 && TextUtils.equals(list.get(0).id, item.id)) {
                    return;
                }
                AccountManager.executor.execute(() -> {
                    //insert in
                    GifItem newItem = item;
                    // Deleting any row with the same preview URL first moves a re-added GIF to the
                    // top instead of storing it twice.
                    database.deleteByUrl(type, newItem.previewUrl);
                    long fid = database.insertGif(newItem, type);
                    // An item that already has a row id is copied so the object held elsewhere
                    // keeps its old id; the copy receives the new one.
                    if (newItem.favouriteId >= 0) {
                        newItem = new GifItem(newItem);
                    }
                    newItem.favouriteId = fid;
                    ArrayList<GifItem> newList = database.queryByType(type);
                    // The freshly inserted row is also returned by queryByType as a separate
                    // object; removing it by previewUrl and inserting newItem at index 0 keeps
                    // exactly one entry for this GIF.
                    newList.remove(newItem);
                    newList.add(0, newItem);
                    // delete out
                    if (newList.size() > 40 && type == 0) {
                        while (newList.size() > 40) {
                            final GifItem last = newList.remove(newList.size() - 1);
                            if (last.favouriteId >= 0) {
                                database.deleteById(last.favouriteId);
                            } else {
                                database.deleteByUrl(type, last.previewUrl);
                            }
                        }
                    }

                    liveData.postValue(newList);
                });
                return;
            } else {
                if (!list.contains(item)) {
                    return;
                }
                // Removal is handed to GifTask on the executor together with the current list and
                // the LiveData to update.
                AccountManager.executor.execute(new GifTask(this, item, type, list, liveData));
            }
        }

        /**
         * With add false this removes the item from the recent list.
         */
        public void addRecent(GifItem item, boolean add) {
            updateList(item, add, 0);
        }

        public void addFavourite(GifItem item, boolean add) {
            updateList(item, add, 1);
        }

        public MutableLiveData getQueryLiveData() {
            return queryLiveData;
        }

        public void setQuery(String query) {
            queryLiveData.postValue(query);
        }

        /**
         * Queues an AnimationRunnable with code 2 on the shared executor;
         * GifFavouriteFragment.onResume calls this after the preview screen changed a favourite.
         */
        public void reloadFavourites() {
            AccountManager.executor.execute(new AnimationRunnable(this, 2));
        }

        /**
         * Posts the favourites read from the database, or does nothing while the database has not
         * been opened.
         */
        public static void loadFavourites(GifViewModel vm) {
            if (vm.database != null) {
                final ArrayList<GifItem> list = vm.database.queryByType(1);
                vm.listsByType.get(1).postValue(list);
            }
        }

        public static void removeFavourite(GifViewModel vm, GifItem item, int type, ArrayList<GifItem> oldList, MutableLiveData<ArrayList<GifItem>> liveData) {
            // The row is deleted by id when known, otherwise by preview URL within the type. The
            // list is read again from the database, so an earlier queued change is kept.
            if (item.favouriteId >= 0) {
                vm.database.deleteById(item.favouriteId);
            } else {
                vm.database.deleteByUrl(type, item.previewUrl);
            }
            final ArrayList<GifItem> newList = vm.database.queryByType(type);
            newList.remove(item);
            liveData.postValue(newList);
        }

        /**
         * Runs on the executor from the constructor. The table name ends with the account phone
         * number, so each account keeps separate lists in the same database. After opening it
         * queues the favourite load (AnimationRunnable, code 2) and a task that posts the recents.
         */
        public static void loadDatabase(GifViewModel vm, Application app) {
            vm.database = new GifDatabase(ChatDbHelper.getInstance(app).getReadableDatabase(), "gif" + AppPrefs.getPhoneNumber(vm.getApplication()));

            final Executor exec = AccountManager.executor;
            exec.execute(new AnimationRunnable(vm, 2));
            exec.execute(() -> {
                if (vm.database != null) {
                    final ArrayList<GifItem> list = vm.database.queryByType(0);
                    vm.listsByType.get(0).postValue(list);
                }
            });
        }
    }

    /**
     * One pager page that shows a stored list. Its "t" argument selects the list: 2 shows
     * favourites (list type 1) and 3 shows recents (list type 0); any other value leaves the grid
     * without a data source.
     */
    public static class GifFavouriteFragment extends Fragment {
        public static final int initialTab = 0;
        private int tabType;

        /**
         * Shows an options dialog that depends on the tab type: 1 offers to add the item to
         * favourites, 3 (recents) offers save or remove, and 2 (favourites) asks to confirm
         * removal. For types 1 and 2 show() is called before the actions are set because the
         * listeners need the AlertDialog it returns in order to dismiss it.
         */
        public static void showGifOptions(GifFavouriteFragment fragment, GifViewModel vm, GifItem item) {
            final FragmentActivity activity = fragment.getActivity();
            final int type = fragment.tabType;
            if (type == 1) {
                final AlertBuilder builder = new AlertBuilder(activity, 0);
                builder.showBanner();
                builder.showIcon();
                builder.setTitle(app.telvidex.school.R.string.favourite);
                final AlertDialog dialog = builder.show();
                builder.setPositiveAction(app.telvidex.school.R.string.yes, new ConfirmFavouriteClickListener(activity, vm, item, dialog));
                builder.setNegativeAction(app.telvidex.school.R.string.no, new DismissClickListener(dialog));
            } else if (type == 3) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(activity, 1, false);
                builder.setTitle(app.telvidex.school.R.string.group_choose);
                builder.setPositiveAction(app.telvidex.school.R.string.save, new SaveGroupClickListener(activity, vm, item));
                builder.setNegativeAction(app.telvidex.school.R.string.group_news_remove, new RemoveFavouriteClickListener(vm, item));
                builder.show();
            } else if (type == 2) {
                final AlertBuilder builder = new AlertBuilder(activity, 0);
                builder.showBanner();
                builder.showIcon();
                builder.setTitle(app.telvidex.school.R.string.group_news_remove);
                final AlertDialog dialog = builder.show();
                builder.setPositiveAction(app.telvidex.school.R.string.yes, new MultiActionClickListener(vm, item, dialog, 1));
                builder.setNegativeAction(app.telvidex.school.R.string.no, new DismissClickListener(dialog));
            }
        }

        @Override
        public final void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments() is non-null only when the fragment was created with a bundle, as
            // GifPagerAdapter does.
            this.tabType = getArguments().getInt("t");
        }

        @NonNull
        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(app.telvidex.school.R.layout.fragment_find, container, false);
        }

        @Override
        public final void onResume() {
            super.onResume();
            // favouriteChanged is set by GifPreviewViewModel.toggleFavourite. Only the favourites
            // page reloads and clears it, so a resume of the recents page leaves it set for the
            // favourites page.
            if (GifPreviewViewModel.favouriteChanged) {
                if (tabType == 2) {
                    // auto refresh
                    GifViewModel.of(getActivity()).reloadFavourites();
                    GifPreviewViewModel.favouriteChanged = false;
                }
            }
        }

        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            final GifViewModel vm = GifViewModel.of(getActivity());

            final TextView tv = view.findViewById(android.R.id.empty);
            final RecyclerView rvList = view.findViewById(android.R.id.list);
            // 0 is fully transparent, so the parent background shows through the grid.
            rvList.setBackgroundColor(0);
            final int gap = AppUtils.dpToPx(getContext(), 2);
            rvList.addItemDecoration(new EdgePaddingDecoration(gap));
            rvList.setLayoutManager(new ExpandStaggeredManager());
            // Each cell is a third of the screen width, matching the three spans of
            // ExpandStaggeredManager, so the adapter can size cells from the GIF aspect ratio.
            final GifAdapter ga = new GifAdapter(getActivity(),
                    AppUtils.getScreenWidth(getActivity()) / 3,
                    new GifSelectedCallback(this, vm),
                    new GifLoadCallback(this, vm));
            rvList.setAdapter(ga);

            final LiveData<ArrayList<GifItem>> listLiveData;
            if (tabType == 2) {
                listLiveData = vm.getList(1);
            } else if (tabType == 3) {
                listLiveData = vm.getList(0);
            } else {
                listLiveData = null;
            }
            if (listLiveData!=null) {
                // Observing with the view lifecycle owner removes the observer when the view is
                // destroyed, so a page recreated by the pager does not leave a second observer
                // behind.
                listLiveData.observe(getViewLifecycleOwner(), new ListResultObserver(1, ga, tv));
            }
        }
    }

    /**
     * Search page. The query state is a two-element array {query, position}; an empty position
     * starts a new result list and a non-empty one appends the next page. Results accumulate in
     * gifs, and currentSearch holds the last page so that binding the final grid cell can request
     * the next one.
     */
    public static class GifSearchFragment extends Fragment {

        public static final int initialType = 0;

        private SearchResultPage currentSearch = null;
        private ArrayList<GifItem> gifs = new ArrayList<>();

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
            return inflater.inflate(app.telvidex.school.R.layout.fragment_gif_search, container, false);
        }

        /**
         * The search EditText belongs to the activity layout, not this fragment; lookup or
         * keyboard failures while pausing are swallowed.
         */
        @Override
        public final void onPause() {
            super.onPause();
            try {
                final Context context = getContext();
                final EditText queryEditText = getActivity().findViewById(app.telvidex.school.R.id.et_gif_search);
                AppUtils.hideKeyboard(context, queryEditText);
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onViewCreated(View v, Bundle savedInstanceState) {
            final ProgressBar pb = v.findViewById(app.telvidex.school.R.id.gif_progress);
            final TextView tv = v.findViewById(app.telvidex.school.R.id.gif_hint);
            MediatorLiveData<String[]> queryLiveData = new MediatorLiveData<>();
            // The initial empty query and position make the first request load the first page of
            // trending GIFs.
            queryLiveData.setValue(new String[]{"", ""});

            final EditText queryEditText = getActivity().findViewById(app.telvidex.school.R.id.et_gif_search);
            final RecyclerView rvSearch = v.findViewById(app.telvidex.school.R.id.gif_list);
            final int gap = AppUtils.dpToPx(getContext(), 2);
            rvSearch.addItemDecoration(new ItemPaddingDecoration(gap));

            final GifViewModel vm = GifViewModel.of(getActivity());
            queryLiveData.addSource(vm.getQueryLiveData(), new ValueObserver(queryLiveData, 1));

            final ExpandStaggeredManager sgm = new ExpandStaggeredManager();
            rvSearch.setLayoutManager(sgm);
            final GifAdapter adapter = new GifAdapter(
                    getActivity(),
                    AppUtils.getScreenWidth(getActivity()) / 3,
                    new HobbyBannerClickListener(this, queryEditText, vm, queryLiveData),
                    new GifLongClickHandler(this, vm));
            rvSearch.setAdapter(adapter);
            // Each new {query, position} value starts a background request that posts into a fresh
            // LiveData; switchMap stops observing the previous one, so a late reply from an older
            // request is not delivered.
            Transformations.switchMap(queryLiveData, (Function<String[], LiveData<SearchResultPage>>) (query) -> {
                // An empty position marks a new search: the grid and accumulated results are
                // cleared and the spinner shown before the first page arrives.
                if (TextUtils.isEmpty(query[1])) {
                    adapter.setItems(new ArrayList<>());
                    gifs.clear();
                    pb.setVisibility(View.VISIBLE);
                    currentSearch = null;
                }
                final MutableLiveData<SearchResultPage> liveData = new MutableLiveData<>();
                AccountManager.executor.execute(new BackgroundTaskRunnable(1, query, liveData));
                return liveData;
            }).observe(getViewLifecycleOwner(), searchResult -> {
                // The page is kept even on failure, so a failed page (with its nextToken, if any)
                // still drives the next syncSearchState check.
                currentSearch = searchResult;
                pb.setVisibility(View.GONE);
                if (searchResult.status == 0) {
                    tv.setVisibility(View.GONE);
                    // Pages are appended, and the adapter is given the same gifs list object again
                    // so it redraws with all pages so far.
                    gifs.addAll(searchResult.results);
                    adapter.setItems(gifs);
                } else {
                    tv.setVisibility(View.VISIBLE);
                }
            });
            // The adapter only stores this ChoiceCallback; onBindViewHolder later reads its host
            // and listener to call syncSearchState.
            adapter.setLoadMoreHandler(new ChoiceCallback(this, queryLiveData));
        }

        // Requests the next page when the current search still has one
        public static void syncSearchState(GifSearchFragment f, MediatorLiveData<String[]> queryLiveData) {
            // Example: after {"cat",""} returns a page for "cat" with nextToken "16", this posts
            // {"cat","16"}. Later binds of the last cell see position "16" equal to the token and
            // post nothing, so the page is not requested twice; when the next page brings token
            // "32" the next request follows. A query that changed since the page was loaded also
            // posts nothing.
            if (f.currentSearch != null) {
                String[] query = queryLiveData.getValue();
                if (query != null && TextUtils.equals(query[0], f.currentSearch.query)) {
                    if (!TextUtils.equals(f.currentSearch.nextToken, query[1])) {
                        queryLiveData.postValue(new String[]{f.currentSearch.query, f.currentSearch.nextToken});
                    }
                }
            }
        }
    }

    /**
     * Three fixed pages: 0 is search, 1 is recents (tab type 3) and 2 is favourites (tab type 2).
     */
    public static final class GifPagerAdapter extends FragmentStateAdapter {

        public GifPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int pos) {
            if (pos == 0) {
                return new GifSearchFragment();
            } else {
                final int favouriteType;
                if (pos == 1) {
                    favouriteType = 3;
                } else {
                    favouriteType = 2;
                }
                final int initialTab = GifFavouriteFragment.initialTab;
                // type
                Bundle args = new Bundle();
                args.putInt("t", favouriteType);
                Fragment f = new GifFavouriteFragment();
                f.setArguments(args);
                return f;
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        /**
         * Positions double as ids because the page set never changes order or size.
         */
        @Override
        public long getItemId(int pos) {
            return pos;
        }
    }

    /**
     * Vertical staggered grid with three spans; the XML constructor lets it be named in a layout.
     * Exceptions from layout and scrolling are printed and swallowed, so such an error leaves the
     * grid as it is instead of ending the app.
     */
    public static class ExpandStaggeredManager extends StaggeredGridLayoutManager {

        public ExpandStaggeredManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public ExpandStaggeredManager() {
            super(3, StaggeredGridLayoutManager.VERTICAL);
        }

        @Override
        public final void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void scrollToPosition(int position) {
            try {
                super.scrollToPosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backs the preview of one GIF: downloads the file, finds or builds its GifItem, and adds or
     * removes it from favourites. Results are published as a (file, item) pair, with (null, null)
     * when loading fails.
     */
    public static final class GifPreviewViewModel extends AndroidViewModel {

        /**
         * Static, so it outlives this view model and is read and cleared by
         * GifFavouriteFragment.onResume.
         */
        public static boolean favouriteChanged = false;

        @NonNull
        private MutableLiveData<Pair<File, GifItem>> fileLiveData = new MutableLiveData<>();
        private GifDatabase database = null;

        public GifPreviewViewModel(@NonNull Application app, String gifUrl) {
            super(app);

            // Everything runs on the executor because Glide's submit().get() blocks until the
            // download or decode finishes.
            AccountManager.executor.execute(() -> {
                final MutableLiveData<Pair<File, GifItem>> f = fileLiveData;
                database = new GifDatabase(ChatDbHelper.getInstance(app).getReadableDatabase(), "gif" + AppPrefs.getPhoneNumber(getApplication()));
                try {
                    File file = Glide.with(app)
                            .downloadOnly()
                            .load(CdnConfig.host(gifUrl))
                            .submit()
                            .get();

                    GifItem gifItem;
                    SparseArray<GifItem> list = database.queryByUrl(gifUrl);
                    // With no stored row the GIF is decoded only to learn its size, so the new
                    // item has the same aspect ratio the grid uses.
                    if (list.size() == 0) {
                        final GifDrawable anim = Glide
                                .with(app)
                                .asGif()
                                .load(CdnConfig.host(gifUrl))
                                .submit()
                                .get();
                        gifItem = new GifItem(gifUrl, anim.getIntrinsicWidth(), anim.getIntrinsicHeight());
                    } else {
                        // A favourite row (type 1) is preferred; a recent-only row is reused with
                        // favouriteId set to -1, so the screen shows it as not favourite and
                        // removal never deletes the recent row by id.
                        gifItem = list.get(1);
                        if (gifItem == null) {
                            gifItem = list.get(0);
                            gifItem.favouriteId = -1;
                        }
                    }

                    // create url favourite item

                    f.postValue(new Pair<>(file, gifItem));
                    return;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached only after a Glide failure or interruption.
                f.postValue(new Pair<>(null, null));
            });
        }

        public final LiveData<Pair<File, GifItem>> getFileLiveData() {
            return fileLiveData;
        }

        /**
         * Does nothing until the background constructor task has opened the database. Adding
         * inserts a new favourite row and records its id in the item; removing deletes the row by
         * the stored id and resets it to -1. The pair is reposted with the same file so observers
         * see the new state.
         */
        public void toggleFavourite(GifItem item, boolean add) {
            if (database == null) {
                return;
            }
            AccountManager.executor.execute(() -> {

                if (add) {
                    long id = database.insertGif(item, 1);
                    item.favouriteId = id;
                } else {
                    database.deleteById(item.favouriteId);
                    item.favouriteId = -1;
                }
                favouriteChanged = true;
                final MutableLiveData<Pair<File, GifItem>> f = fileLiveData;
                Pair<File, GifItem> r = f.getValue();
                f.postValue(new Pair<>(r.first, item));
            });
        }

        /**
         * Passes the GIF URL (stored as query) into the view model constructor, which the default
         * factory cannot do because of the extra argument.
         */
        public static final class Factory implements ViewModelProvider.Factory {
            private final Application application;
            private final String query;

            public Factory(Application app, String query) {
                application = app;
                this.query = query;
            }

            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> mc) {
                return (T) new GifPreviewViewModel(application, query);
            }

            /**
             * Overload taking extras; it ignores them and delegates to create(Class).
             */
            public final ViewModel create(Class mc, Object extras) {
                return create(mc);
            }
        }
    }

    public static final class SearchViewModel extends ViewModel {
        public final MutableLiveData<String> query = new MutableLiveData<>();
    }

    interface OnGifClickListener {
        void onClick(GifItem item);
    }

    interface OnGifLongClickListener {
        void onLongClick(GifItem gifItem);
    }

    /**
     * Empty marker type; GifAdapter stores a ChoiceCallback in a field of this type and casts it
     * back before use.
     */
    interface LoadMoreHandler {
    }

    /**
     * Grid adapter for GifItem lists. Cells are ImageViews whose height follows the GIF aspect
     * ratio at a fixed cell width. Binding the last cell asks the search fragment whether to
     * request another page; clicks and long clicks are forwarded to the two listeners with the
     * item at the holder's current position.
     */
    public static final class GifAdapter extends RecyclerView.Adapter {

        private final Activity activity;
        private final int itemWidth;
        @NonNull
        private final OnGifClickListener clickListener;
        @NonNull
        private final OnGifLongClickListener longClickListener;

        private LoadMoreHandler loadMoreHandler = null;

        private ArrayList<GifItem> items = new ArrayList<>();

        public GifAdapter(@NonNull FragmentActivity activity,
                          final int itemWidth,
                          @NonNull OnGifClickListener ocl,
                          @NonNull OnGifLongClickListener olcl) {
            super();
            this.activity = activity;
            this.itemWidth = itemWidth;
            this.clickListener = ocl;
            this.longClickListener = olcl;
            // Stable ids here are plain positions, so an id stays tied to a cell position rather
            // than to a particular GIF.
            setHasStableIds(true);
        }

        /**
         * getAdapterPosition is negative (NO_POSITION) while the holder is being removed or the
         * data was just replaced, so such a click is dropped instead of indexing the list.
         */
        public static void dispatchClick(GifAdapter adapter, GifViewHolder holder) {
            final int position = holder.getAdapterPosition();
            if (position >= 0) {
                final OnGifClickListener listener = adapter.clickListener;
                if (listener != null) {
                    listener.onClick(adapter.items.get(position));
                }
            }
        }

        public static void dispatchLongClick(GifAdapter adapter, GifViewHolder holder) {
            final int position = holder.getAdapterPosition();
            if (position >= 0) {
                final OnGifLongClickListener listener = adapter.longClickListener;
                if (listener != null) {
                    listener.onLongClick(adapter.items.get(position));
                }
            }
        }

        public void setLoadMoreHandler(ChoiceCallback loadMoreHandler) {
            this.loadMoreHandler = loadMoreHandler;
        }

        /**
         * Keeps the given list itself rather than a copy; the search fragment relies on this by
         * appending to gifs and passing the same list again.
         */
        public void setItems(@NonNull ArrayList<GifItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // Cells start 80dp tall as a placeholder; onBindViewHolder sets the real height.
            final ImageView image = new ImageView(activity);
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(parent.getContext(), 80));
            image.setLayoutParams(lp);
            final GifViewHolder viewHolder = new GifViewHolder(image);
            image.setOnClickListener(new MultiClickListener(2, this, viewHolder));
            image.setOnLongClickListener(new LongClickListener(this, viewHolder));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final GifViewHolder vh = (GifViewHolder) holder;
            // display gif image

            final GifItem item = items.get(position);
            // The height is computed once per item and cached. With a cell width of 360 px and
            // dims 498 x 280 it is 360 * 280 / 498 = 202 px after integer division; a width of 0
            // or less falls back to 80.
            if (item.cachedHeight <= 0) {
                if (item.width > 0) {
                    item.cachedHeight = itemWidth * item.height / item.width;
                } else {
                    item.cachedHeight = 80;
                }
            }
            final ImageView imageView = vh.image;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = item.cachedHeight;
            imageView.setLayoutParams(lp);
            // The gray background shows until Glide draws the preview into the cell.
            imageView.setBackgroundColor(Color.GRAY);
            Glide.with(imageView)
                    .load(CdnConfig.host(item.previewUrl))
                    .into(imageView);

            // Binding the last cell is the signal to load more; pages stored in the favourite and
            // recent grids have no handler, so they never page.
            if (position == items.size() - 1) {
                if (loadMoreHandler != null) {
                    final ChoiceCallback chcb = (ChoiceCallback) loadMoreHandler;
                    GifSearchFragment.syncSearchState((GifSearchFragment) chcb.host, (MediatorLiveData<String[]>) chcb.listener);
                }

            }
        }
    }

    /**
     * Holds the ImageView that is both the item's root view and the Glide target.
     */
    public static final class GifViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public GifViewHolder(@NonNull final ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
