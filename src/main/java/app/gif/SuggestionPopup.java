/*
 * Shows a horizontal popup of animated stamps suggested by the word typed into an EditText. filter
 * lowercases the text and passes it to WordLoader, which on first use loads a static word map on
 * the shared executor through LoadWordsTask and loadWords, then posts the stamp names listed for
 * the word; the activity observes those posts and calls showSuggestions. readWordMap builds that
 * map from a zipped JSON file found through Host. Each cell's drawable is loaded lazily by
 * DrawableLoader and written back on the UI thread by UpdateRunnable, and a click sends the stamp
 * through ChatActivity.
 */
package app.gif;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.async.MiscUtils;

import com.velbetro.sayhi.viewhelper.ChoiceCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public final class SuggestionPopup {
    private final Activity activity;
    private final EditText input;
    private final Host host;
    private final WordLoader wordLoader;
    private Drawable background = null;
    private Drawable selectedBackground = null;
    /**
     * Shared by every popup in the process: filled once by loadWords and then reused, and set to
     * an empty map when neither locale's file could be read, so that read is not retried.
     */
    private static HashMap<String, List<String>> wordMap;
    /**
     * Guards loadWords for this instance; while it is set, a further loadWords call returns
     * without calling back.
     */
    private boolean loading = false;
    private final View anchor;
    private PopupWindow popup;
    private Adapter adapter;

    public interface Host {
        File resolveFile(String name, String path);
    }

    /**
     * LiveData of the stamp names for the latest searched word; the word map is requested by at
     * most one load at a time, guarded by loading.
     */
    public static final class WordLoader extends LiveData<List<String>> {

        public interface Source{}

        private final Source source;
        private String keyword = null;
        /**
         * Stays null until onWordsLoaded gets a non-null map; until then searches start a load or
         * leave the running one alone instead of posting.
         */
        private Map<String, List<String>> words = null;
        private final AtomicBoolean loading = new AtomicBoolean(false);

        public WordLoader(final ChoiceCallback source) {
            this.source = source;
        }

        public final void search(final String word) {
            // Empty words and the same word twice in a row post nothing, so the shown list stays
            // as it is.
            if (TextUtils.isEmpty(word) || word.equals(keyword)) {
                return;
            }

            // The keyword is stored before any load starts so onWordsLoaded answers the latest
            // word typed meanwhile; typing h and then hi during the load leaves hi, and only its
            // list is posted.
            this.keyword = word;
            if (words == null) {
                // compareAndSet lets only one load start at a time; searches made during that load
                // only update keyword.
                if (loading.compareAndSet(false, true)) {
                    ForwardingResultListener caller = new ForwardingResultListener(this);
                    // The source is the ChoiceCallback built by the SuggestionPopup constructor,
                    // whose host field is read back as the popup to load for.
                    final var helper = (ChoiceCallback) source;
                    final var popup = (SuggestionPopup) helper.host;
                    AccountManager.executor.execute(new LoadWordsTask(popup, caller));
                }
            } else if (words.containsKey(word)) {
                var list = words.get(word);
                postValue(list);
            } else {
                // An unknown word posts an empty list, which makes showSuggestions dismiss the
                // popup.
                postValue(new ArrayList<>(0));
            }
        }

        /**
         * Takes the map delivered for loader; a null map leaves words null, so the next new word
         * starts another load.
         */
        public static void onWordsLoaded(WordLoader loader, Object wordMap) {
            if (wordMap != null) {
                loader.words = (Map<String, List<String>>) wordMap;
                if (!TextUtils.isEmpty(loader.keyword)) {
                    // When the latest keyword has no entry nothing is posted, unlike search, which
                    // posts an empty list.
                    if (loader.words.containsKey(loader.keyword)) {
                        loader.postValue(loader.words.get(loader.keyword));
                    }
                }
            }
            // Cleared even when the map was null, so a later search can start a new load.
            loader.loading.set(false);
        }
    }

    public SuggestionPopup(final Activity activity,
                           final View anchor, final EditText input, final Host host) {
        this.activity = activity;
        this.anchor = anchor;
        this.input = input;
        this.host = host;
        this.wordLoader = new WordLoader(new ChoiceCallback(this, host));
        // Posts from the loader reach showSuggestions only while the activity's lifecycle is
        // active; the activity must be a LifecycleOwner or this cast throws.
        wordLoader.observe((LifecycleOwner) activity, list -> showSuggestions(SuggestionPopup.this, list));
    }

    /**
     * background takes effect only if set before the popup's list view is created;
     * selectedBackground is read each time a cell is created.
     */
    public final void setDrawables(Drawable background, Drawable selectedBackground) {
        this.background = background;
        this.selectedBackground = selectedBackground;
    }

    /**
     * Empty text is ignored, so a popup already showing stays up. Lowercasing uses the root
     * locale.
     */
    public final void filter(final CharSequence cs) {
        if (cs.length() > 0) {
            final String word = cs.toString().toLowerCase(Locale.ROOT);
            wordLoader.search(word);
        }
    }

    /**
     * An empty or null list hides any showing popup; otherwise the popup is created if needed,
     * sized, shown above the input and filled with the names.
     */
    public static void showSuggestions(final SuggestionPopup self, List list) {
        if (list == null || list.size() <= 0) {
            if (self.popup != null && self.popup.isShowing()) {
                self.popup.dismiss();
            }
            return;
        }

        final Activity activity = self.activity;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // dp80 holds 100 dp in pixels; the popup's top is placed that far above the input's top
        // edge on screen.
        final int dp80 = dpToPx(activity, 100);
        final int[] location = new int[2];
        final EditText input = self.input;
        input.getLocationOnScreen(location);

        if (self.popup == null) {
            final var view = new RecyclerView(activity, null);
            // -2 is WRAP_CONTENT: the list wraps its width and is 80 dp tall, matching the 80 dp
            // cells.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    -2, dpToPx(activity, 80)
            ));
            view.setBackground(self.background);
            view.setLayoutManager(new LinearLayoutManager(activity,
                    RecyclerView.HORIZONTAL, false));
            // Not focusable, so the EditText keeps focus while the popup shows; with a background
            // drawable set, touches outside dismiss it.
            self.popup = new PopupWindow(view, -2, -2, false);
            self.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            self.popup.setOutsideTouchable(true);
            self.adapter = self.new Adapter();
            view.setAdapter(self.adapter);
            final var anchor = self.anchor;

            if (anchor != null) {
                // Registered once, when the popup is first created; any layout pass of the
                // anchor's tree while the popup shows dismisses it, with failures printed.
                anchor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                            if (self.popup != null && self.popup.isShowing()) {
                                int heightDiff = anchor.getRootView().getHeight() - anchor.getHeight();
                                final Activity a = self.activity;
                                final int toolbarHeight = a.getWindow().findViewById(android.R.id.content).getTop();
                                if (heightDiff - toolbarHeight > dpToPx(a, 200)) {
                                    try {
                                        self.popup.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        self.popup.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                );
            }
        }

        // Three 80 dp cells need 240 dp, so three or more names get a fixed 220 dp width and the
        // row scrolls; fewer names wrap their content.
        if (list.size() >= 3) {
            self.popup.setWidth(dpToPx(activity, 220));
        } else {
            self.popup.setWidth(-2);
        }

        int orientation = activity.getResources().getConfiguration().getLayoutDirection();
        // The popup sits at the left edge for right-to-left layouts and at the right edge
        // otherwise, 20 dp in from that edge.
        int gravity = (orientation == LayoutDirection.RTL) ? Gravity.LEFT : Gravity.RIGHT;

        try {
            // The y offset is the input's screen top minus 100 dp; at density 2 with the input top
            // at 1500 px that is 1500 - 200 = 1300 px.
            self.popup.showAtLocation(
                    input,
                    Gravity.TOP | gravity,
                    dpToPx(activity, 20),
                    (location[1] - dp80));

            final var adapter = self.adapter;
            adapter.setItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a DrawableLoader for name on the shared executor; callback receives the pair of name
     * and drawable.
     */
    static void loadDrawable(SuggestionPopup self, final String name,
                             final ResultCallback callback) {
        AccountManager.executor.execute(new DrawableLoader(self, name, callback));
    }

    /**
     * Tries the default locale's file, then US English, and caches the result in the static
     * wordMap; later calls hand back the cached map at once.
     */
    public static void loadWords(final SuggestionPopup self, final ResultCallback callback) {
        // While this instance is already loading, the method returns without calling the callback
        // at all.
        if (!self.loading) {
            if (wordMap == null) {
                self.loading = true;
                HashMap<String, List<String>> map = self.readWordMap(Locale.getDefault());
                if (map == null) {
                    map = self.readWordMap(Locale.US);
                }

                if (map != null) {
                    wordMap = map;
                } else {
                    wordMap = new HashMap<>();
                }
                self.loading = false;
            }
            callback.onResult(wordMap);
        }
    }

    /**
     * Maps a locale to a word file name through langs, opens that name through Host as a zip,
     * reads the JSON entry of the same name and inverts it; returns null when the language is not
     * listed, the file is missing or anything fails.
     */
    private HashMap<String, List<String>> readWordMap(final Locale main) {
        final String[] langs = {  "zh-rCN", "zh", "ar", "pt", "ko", "ja", "en"};
        final String language = main.getLanguage();
        final String country = main.getCountry();

        String mapName = null;
        // Entries are checked in order and the first whose first two letters equal the language
        // wins: a two-letter entry uses the language itself, a longer one also needs its last two
        // letters to equal the country. So zh with country CN picks zh-rCN, zh with TW skips it
        // and picks zh, en_US picks en, and fr matches nothing.
        for (String l : langs) {
            if (l.substring(0,2).equals(language)) {
                if (l.length() <= 2) {
                    mapName = MiscUtils.concatThree("words_", language, "_v0");
                    break;
                } else if (l.substring(l.length() -2, l.length()).equals(country)) {
                    mapName = MiscUtils.concatThree("words_", l, "_v0");
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(mapName)) {
            try {
                final var input = host;
                // Host resolves the file from the map name and the relative zip path under 0WORD;
                // a null or absent file ends in null.
                final File file = input.resolveFile(mapName, "0WORD/" + mapName + ".zip");
                if (file != null && file.exists()) {
                    try (final ZipFile zipFile = new ZipFile(file)) {
                    final var ze = zipFile.getEntry(mapName + ".json");
                    if (ze != null) {
                        final var reader = new BufferedReader(
                                new InputStreamReader(zipFile.getInputStream(ze)));
                        String line;
                        final StringBuilder sb = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                        zipFile.close();

                        final var json = new JSONObject(sb.toString());

                        // Inverts the file: each listed word maps to the stamps that contain it
                        final HashMap<String, List<String>> map = new HashMap<>();

                        // For example, keys a_1 with ["hi","hello"] and a_2 with ["hi"] yield hi
                        // with [a_1, a_2] and hello with [a_1]; keys whose value is not an array
                        // are skipped.
                        final var it = json.keys();
                        while (it.hasNext()) {
                            final String key = it.next();
                            final var array = json.optJSONArray(key);
                            if (array != null) {
                                for (int i = 0; i < array.length(); ++i) {
                                    final String s = array.getString(i);
                                    if (!map.containsKey(s)) {
                                        map.put(s, new ArrayList<>());
                                    }
                                    map.get(s).add(key);
                                }
                            }
                        }
                        return map;
                    }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the stamp text through ChatActivity.sendWithCallback, so the activity must be a
     * ChatActivity; nothing is sent when host is null.
     */
    static void onWordPicked(final SuggestionPopup self, final String word) {
        if (self.host != null) {
            ((com.velbetro.sayhi.ChatActivity) self.activity).sendWithCallback(word);
        }
    }



    /**
     * Converts density-independent pixels to pixels for the activity's display, truncating toward
     * zero: 80 dp at density 2.625 is 210 px, and 5 dp gives 13.125, so 13.
     */
    public static int dpToPx(Activity activity, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, activity.getResources().getDisplayMetrics());
    }

    /**
     * Holds one Pair per suggested stamp name: the second value is null before loading, the
     * placeholder while loading, and the AnimationDrawable once loaded.
     */
    final class Adapter extends RecyclerView.Adapter {
        private ArrayList items = new ArrayList<>();
        /**
         * An empty AnimationDrawable used only as a loading marker and compared by equals in
         * onBindViewHolder; a cell holding it shows no image.
         */
        private final AnimationDrawable placeholder = new AnimationDrawable();

        final class LoaderCallback implements ResultCallback {
            @Override
            public void onResult(Object result) {
                // Loads finish on the executor, so the result is moved to the UI thread before
                // items is touched.
                SuggestionPopup.this.getActivity(SuggestionPopup.this).runOnUiThread(new UpdateRunnable(this, result));
            }

            Adapter getAdapter() {
                return Adapter.this;
            }
        }

        final ResultCallback loader = new LoaderCallback();

        public Adapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final var image = new ImageView(getActivity(SuggestionPopup.this));
            int dp5 = dpToPx(getActivity(SuggestionPopup.this), 5);
            image.setPadding(dp5, dp5, dp5, dp5);
            int dp80 = dpToPx(getActivity(SuggestionPopup.this), 80);
            image.setLayoutParams(new ViewGroup.LayoutParams(dp80, dp80));
            // Each cell's background comes from selectedBackground, read through getPlaceholder
            // when the cell is created.
            image.setBackground(getPlaceholder(SuggestionPopup.this));

            ViewHolder item = new ViewHolder(image);
            item.image = image;
            image.setOnClickListener(new SwitchClickListener(0, this,item));
            return item;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final var item = (ViewHolder) holder;
            final Pair name = (Pair) items.get(position);
            final var drawable = (AnimationDrawable) name.second;
            if (drawable == null) {
                // Mark the entry as loading and fetch its drawable in the background
                final Object narrowed = name.first;
                // Storing the placeholder before the load means later rebinds of this position,
                // such as from notifyDataSetChanged, do not start a second load.
                items.set(position, new Pair(narrowed, placeholder));
                loadDrawable(SuggestionPopup.this, (String) narrowed, loader);
                item.image.setImageDrawable(null);
            } else if (drawable.equals(placeholder)) {
                item.image.setImageDrawable(null);
            } else {
                item.image.setImageDrawable(drawable);
                // A running animation is left alone, so rebinding does not restart it.
                if (!drawable.isRunning()) {
                    item.image.post(new AnimationRunnable(drawable, 0));
                }
            }
        }

        private SuggestionPopup getOuter() {
            return SuggestionPopup.this;
        }

        public static void onItemClicked(final Adapter self, ViewHolder item) {
            try  {
                final int pos = item.getAdapterPosition();
                final var outer = self.getOuter();
                if (pos >= 0 && pos < self.items.size()) {
                    SuggestionPopup.onWordPicked(outer, "W://STAMP_" +
                            (String) ((Pair) self.items.get(pos)).first);
                    getInput(outer).setText("");
                }
                getPopup(outer).dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces all entries with unloaded pairs, discarding drawables and loading markers of
         * the previous list; loads still running for old names find no match in UpdateRunnable.
         */
        public final void setItems(List<String> names) {
            items.clear();
            for (String name : names) {
                items.add(new Pair<>(name, null));
            }
            notifyDataSetChanged();
        }

        static ArrayList getItems(Adapter self) {
            return self.items;
        }
    }
    static Host getHost(SuggestionPopup self) {
        return self.host;
    }

    static Activity getActivity(SuggestionPopup self) {
        return self.activity;
    }

    static EditText getInput(SuggestionPopup self) {
        return self.input;
    }

    static Drawable getPlaceholder(SuggestionPopup self) {
        return self.selectedBackground;
    }

    static PopupWindow getPopup(SuggestionPopup self) {
        return self.popup;
    }

    /**
     * Single-method callback used both for the word map from loadWords and for the pair of name
     * and drawable from DrawableLoader.
     */
    public interface ResultCallback {
        void onResult(Object obj);
    }

    final static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        ImageView image;
    }
}
