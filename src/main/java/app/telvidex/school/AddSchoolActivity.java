/*
 * Lets the user type a school name, see matching schools, and return the chosen text.
 * SchoolSearchWatcher watches typing and reaches private state through the static accessors. A
 * search queues a ListFetchTask on the shared executor, and ResultListener and ResultRunnable
 * bring results back to the UI thread into updateSchools. The save button returns the current
 * input in the "addschool" extra.
 */
package app.telvidex.school;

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
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.billing.AppUtils;
import app.match.ApiBase;
import callback.ResultCallback;
import app.match.ListFetchTask;

public class AddSchoolActivity extends SwipeActionBarActivity {

    private SchoolAdapter adapter;
    private RecyclerView schoolList;
    private AddSchoolActivity activity;
    private EditText inputEditText;
    private ImageView deleteIcon;
    /**
     * Shared by reference with SchoolAdapter, so edits here are what the list displays.
     */
    private ArrayList<String> schools = new ArrayList<>();
    private String currentSchool;
    /**
     * Read by SchoolSearchWatcher through isSearchAllowed. It is false when no current school was
     * passed in.
     */
    private boolean allowSearch = true;

    /**
     * One listener instance is reused for every search.
     */
    private final ResultCallback resultListener=new ResultListener(this);

    /**
     * Set when a search starts and cleared only through clearSearchPending after a non-empty
     * result. A null, String or empty result, an error code, or a false checkReady leaves it set,
     * and later search calls return without fetching.
     */
    private boolean searchPending=false;

    /**
     * Static accessors let the package's helper classes reach private fields.
     */
    static SchoolAdapter getAdapter(AddSchoolActivity activity) {
        return activity.adapter;
    }

    static ImageView getDeleteIcon(AddSchoolActivity activity) {
        return activity.deleteIcon;
    }

    static boolean isSearchAllowed(AddSchoolActivity activity) {
        return activity.allowSearch;
    }

    static EditText getInputEditText(AddSchoolActivity activity) {
        return activity.inputEditText;
    }

    static ArrayList getSchools(AddSchoolActivity activity) {
        return activity.schools;
    }

    static String getCurrentSchool(AddSchoolActivity activity) {
        return activity.currentSchool;
    }

    static void clearSearchPending(AddSchoolActivity activity) {
        activity.searchPending = false;
    }

    static void startSearch(AddSchoolActivity activity, String q) {
        activity.search(q);
    }

    @Override
    protected final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_addschool);
        AppUtils.setStatusBarTransparent(this, false);

        activity = this;
        inputEditText = findViewById(R.id.input_et);
        schoolList = findViewById(R.id.addschool_rv);
        deleteIcon = findViewById(R.id.delete_iv);
        final Toolbar tb = (Toolbar) findViewById(R.id.toolbar_addschool);
        if (AppUtils.isRtl(this)) {
            tb.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
            tb.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            tb.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
        }
        this.setSupportActionBar(tb);
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save name and send back
                final String s = inputEditText.getText().toString();
                final Intent it = new Intent();
                it.putExtra("addschool", s);
                setResult(RESULT_OK, it);
                finish();
            }
        });

        // The input is prefilled from the "currentMyschool" extra; without that extra, allowSearch
        // becomes false for the watcher.
        currentSchool = getIntent().getStringExtra("currentMyschool");
        if (currentSchool != null) {
            inputEditText.setText(currentSchool);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            allowSearch = false;
        }

        inputEditText.addTextChangedListener(new SchoolSearchWatcher(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        schoolList.setLayoutManager(layoutManager);
        adapter = new SchoolAdapter(activity, schools, inputEditText);
        schoolList.setAdapter(adapter);
        // An initial search runs only when the prefilled text is not blank.
        if (!inputEditText.getText().toString().trim().equals("")) {
            this.schools.clear();
            search(inputEditText.getText().toString());
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            this.schools.clear();
            adapter.notifyDataSetChanged();
        }
        //focus the cursor to searchBar
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher.
                inputEditText.setText("");
                deleteIcon.setVisibility(View.GONE);
            }
        });
    }

    private void search(String q) {
        if (searchPending) {
            return;
        }
        searchPending = true;
        // The task is queued only when checkReady returns true.
        if (ApiBase.checkReady(activity, resultListener)) {
            AccountManager.executor.execute(new ListFetchTask(q, resultListener));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

    }

    /**
     * Displays the activity's schools list, which it holds by reference.
     */
    final class SchoolAdapter extends RecyclerView.Adapter {

        private List<String> schools;
        private EditText inputEditText;
        private LayoutInflater inflater;

        SchoolAdapter(Context context, ArrayList schools, EditText inputEditText) {
            this.inflater = LayoutInflater.from(context);
            this.schools = schools;
            this.inputEditText = inputEditText;
        }

        final AddSchoolActivity activity = AddSchoolActivity.this;

        static EditText getEditText(SchoolAdapter adapter) {
            return adapter.inputEditText;
        }

        static List getItems(SchoolAdapter adapter) {
            return adapter.schools;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_school, parent, false);
            SchoolViewHolder schoolVH = new SchoolViewHolder(view);
            schoolVH.schoolNameView = view.findViewById(R.id.school_tv);
            return schoolVH;
        }

        /**
         * Save visibility is recomputed on every bind. It is visible only when the input exactly
         * matches a listed school that differs from currentSchool. E.g. input "North High", with
         * the list containing it and currentSchool "East High", shows it.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SchoolViewHolder schoolVH = (SchoolViewHolder) holder;
            List<String> list = schools;
            int size = list.size();
            if (size > 0) {
                schoolVH.schoolNameView.setText(list.get(position));
                final String addschool = AddSchoolActivity.this.inputEditText.getText().toString();
                if (AddSchoolActivity.this.schools.contains(addschool) && !addschool.equals(currentSchool)) {
                    findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_save).setVisibility(View.GONE);
                }
            }

            //set click listener
            schoolVH.itemView.setOnClickListener(new SchoolFieldClickListener(this, position));
        }

        public final class SchoolViewHolder extends RecyclerView.ViewHolder {
            TextView schoolNameView;

            public SchoolViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public final int getItemCount() {
            return this.schools.size();
        }
    }

    /**
     * Replaces the list contents. It notifies removal of the old range, then adds incoming
     * entries, skipping duplicates and keeping first-seen order. E.g. ["A","B","A"] yields
     * ["A","B"] and an insert notice for 2 items. A null input leaves the list unchanged.
     */
    public final void updateSchools(ArrayList<String> ss) {
        if (ss != null) {
            ArrayList<String> schoolList = schools;
            int originalCount = schoolList.size();
            schoolList.clear();
            adapter.notifyItemRangeRemoved(0, originalCount);
            for (int i = 0; i < ss.size(); i++) {
                if (!schoolList.contains(ss.get(i))) {
                    schoolList.add(ss.get(i));
                }
            }
            adapter.notifyItemRangeInserted(0, schoolList.size());
        }
    }
}
