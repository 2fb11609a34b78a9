package app.telvidex.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AccountManager2;
import app.match.ApiBase;
import app.match.ListFetchTask;
import callback.ResultCallback;
import app.billing.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddSchoolActivityInstant extends SwipeActionBarActivity {

    /**
     * Value of the "currentMyschool" extra; null when the caller passed none. Row binding compares
     * the typed text against it to decide whether saving is offered.
     */
    private String currentSchool;
    /**
     * Backing list shared by reference with the adapter, so every change here must be followed by
     * an adapter notify call.
     */
    private ArrayList<String> schools = new ArrayList();
    private EditText input;
    private RecyclerView schoolList;
    private ImageView clearButton;
    private SchoolAdapter adapter;
    /**
     * Starts true and flips to false in onCreate only when no current school arrives in the
     * intent.
     */
    private boolean hasCurrentSchool = true;
    /**
     * Assigned to this in onCreate; it is still null before onCreate runs, and search reads it.
     */
    private AddSchoolActivityInstant instant;
    /**
     * Built when the object is constructed, holding this activity, so every search reports back to
     * this same instance.
     */
    private final ResultCallback callback = new Callback(this);
    /**
     * Guard that lets only one search run at a time; search sets it and it is cleared only by a
     * non-empty result list or by clearRequesting.
     */
    private boolean requesting = false;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addschool);
        AppUtils.setStatusBarTransparent(this, false);
        instant = this;
        this.input = findViewById(R.id.input_et);
        this.schoolList = findViewById(R.id.addschool_rv);
        this.clearButton = findViewById(R.id.delete_iv);
        Toolbar toolbar = findViewById(R.id.toolbar_addschool);
        if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Save returns whatever is typed, unchecked, as the "addschool" extra with RESULT_OK, and
        // closes the screen.
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final AddSchoolActivityInstant instant = AddSchoolActivityInstant.this;
                String school = instant.input.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("addschool", school);
                instant.setResult(Activity.RESULT_OK, intent);
                instant.finish();
            }
        });
        currentSchool = getIntent().getStringExtra("currentMyschool");

        if (currentSchool != null) {
            this.input.setText(currentSchool);
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            hasCurrentSchool = false;
        }
        // The watcher is attached after the prefill above, so the prefilled text does not reach
        // it; the explicit search below covers that case instead.
        this.input.addTextChangedListener(new SearchTextWatcher(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.schoolList.setLayoutManager(linearLayoutManager);
        // The activity itself serves as the inflater context, and the adapter keeps the same list
        // object as schools rather than a copy.
        adapter = new SchoolAdapter(this.instant, this.schools, this.input);
        this.schoolList.setAdapter(this.adapter);
        // A blank or whitespace-only prefill skips the search and just shows an empty list; for
        // example, a current school of "  " triggers no request.
        if (!this.input.getText().toString().trim().equals("")) {
            this.schools.clear();
            search(this.input.getText().toString());
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.schools.clear();
            this.adapter.notifyDataSetChanged();
        }

        this.input.setFocusable(true);
        this.input.setFocusableInTouchMode(true);
        this.input.requestFocus();
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final AddSchoolActivityInstant instant = AddSchoolActivityInstant.this;
                // Emptying the field also notifies the text watcher attached earlier.
                instant.input.setText("");
                instant.clearButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns at once while a search is in flight, so a new key is dropped rather than queued. If
     * checkReady refuses, requesting stays true and later searches are skipped until it is
     * cleared.
     */
    private void search(String key) {
        if (!requesting) {
            requesting = true;
            final AddSchoolActivityInstant activity = instant;
            final ResultCallback callback = this.callback;
            if (ApiBase.checkReady(activity, callback)) {
                // The fetch runs on the shared executor and delivers its outcome to callback,
                // possibly off the UI thread.
                final Runnable action = new ListFetchTask(key, callback);
                AccountManager2.executor.execute(action);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Static accessors for the helper classes in this package.
    static ArrayList<String> getSchools(AddSchoolActivityInstant activity) {
        return activity.schools;
    }

    static SchoolAdapter getAdapter(AddSchoolActivityInstant activity) {
        return activity.adapter;
    }

    static EditText getInput(AddSchoolActivityInstant activity) {
        return activity.input;
    }

    static ImageView getClearButton(AddSchoolActivityInstant activity) {
        return activity.clearButton;
    }

    static String getCurrentSchool(AddSchoolActivityInstant activity) {
        return activity.currentSchool;
    }

    static boolean hasCurrentSchool(AddSchoolActivityInstant activity) {
        return activity.hasCurrentSchool;
    }

    /**
     * Besides a non-empty result, this is the only way shown to reopen the search guard.
     */
    static void clearRequesting(AddSchoolActivityInstant activity) {
        activity.requesting = false;
    }

    static void doSearch(AddSchoolActivityInstant activity, String key) {
        activity.search(key);
    }

    /**
     * Replaces the whole list and drops repeated names while keeping first-seen order. For
     * example, ["A","B","A"] over an old list of 3 notifies removal of 0..2, then insertion of 2
     * rows, A and B. A null argument leaves the list untouched.
     */
    public final void updateSchools(ArrayList<String> finalData) {
        if (finalData != null) {
            // clear existing data
            int size = this.schools.size();
            this.schools.clear();
            this.adapter.notifyItemRangeRemoved(0, size);

            // add new data, skipping duplicates
            for (int i = 0; i < finalData.size(); i++) {
                // contains makes this loop quadratic in the result size, which stays cheap only
                // for short suggestion lists.
                if (!this.schools.contains(finalData.get(i))) {
                    this.schools.add(finalData.get(i));
                }
            }
            this.adapter.notifyItemRangeInserted(0, this.schools.size());
        }
    }

    final static class Callback implements ResultCallback {
        final AddSchoolActivityInstant instant;

        Callback(AddSchoolActivityInstant instant) {
            this.instant = instant;
        }

        @Override
        public final void onResult(int resultType, Object obj) {
            final Activity activity = this.instant;
            if (resultType == 0) {
                activity.runOnUiThread(new ResultRunnable(this, obj));
            } else if (resultType == 103) {
                AppUtils.showShortToast(activity, R.string.error_not_connected);
            } else if (resultType == 19235) {
                AppUtils.showShortToast(activity, R.string.error_network_not_available);
            }
        }

        final static class ResultRunnable implements Runnable {
            final Callback owner;
            final Object result;

            ResultRunnable(Callback owner, Object result) {
                this.owner = owner;
                this.result = result;

            }

            @Override
            public final void run() {
                try {
                    final Object result = this.result;
                    // A null or String result means no list arrived. The current rows are redrawn,
                    // save is hidden, and requesting stays set.
                    if (result == null || (result instanceof String)) {
                        AddSchoolActivityInstant instant = this.owner.instant;
                        instant.adapter.notifyDataSetChanged();
                        AddSchoolActivityInstant activity = instant;
                        activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                    } else {
                        // Unchecked cast; any other non-String object is treated as a list of
                        // names, and exceptions thrown in this block are only printed.
                        final ArrayList<String> item = (ArrayList<String>) result;
                        final Callback o = this.owner;
                        o.instant.updateSchools(item);
                        // An empty list leaves requesting true, so typing more text starts no new
                        // search until the guard is cleared elsewhere.
                        if (item.size() > 0) {
                            o.instant.requesting = false;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    final class SchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        private List<String> items;
        private EditText input;

        final AddSchoolActivityInstant owner = AddSchoolActivityInstant.this;

        static List<String> getItems(SchoolAdapter adapter) {
            return adapter.items;
        }

        static EditText getInput(SchoolAdapter adapter) {
            return adapter.input;
        }

        SchoolAdapter(Context applicationContext, ArrayList<String> data, EditText incomingInput) {
            this.inflater = LayoutInflater.from(applicationContext);
            this.items = data;
            this.input = incomingInput;
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final SchoolHolder holder = (SchoolHolder) viewHolder;
            final List<String> items = this.items;
            // Skips labelling when the list is empty, but the click listener is still attached
            // below.
            if (items.size() > 0) {
                holder.label.setText(items.get(position));
                AddSchoolActivityInstant instant = AddSchoolActivityInstant.this;
                String q = instant.input.getText().toString();
                // saving is offered only for a listed school that differs from the current one
                if (instant.schools.contains(q) && !q.equals(instant.currentSchool)) {
                    instant.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
                } else {
                    instant.findViewById(R.id.tv_save).setVisibility(View.GONE);
                }
            }
            // The listener captures the position at bind time, so it relies on rows being rebound
            // after the list changes.
            holder.itemView.setOnClickListener(new SuggestionClickListener(this, position));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View inflate = this.inflater.inflate(R.layout.item_school, recyclerView, false);
            SchoolHolder holder = new SchoolHolder(inflate);
            // The label is looked up once per holder here, so binding avoids repeated findViewById
            // calls.
            holder.label = (TextView) inflate.findViewById(R.id.school_tv);
            return holder;
        }

        public final class SchoolHolder extends RecyclerView.ViewHolder {
            TextView label;

            public SchoolHolder(View view) {
                super(view);
            }
        }
    }
}
