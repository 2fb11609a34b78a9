/*
 * Lets the user pick up to five hobbies in one category and returns them to the caller. onCreate
 * reads the category ("type") and the current picks ("d") from the intent, sets the screen title,
 * and creates a HobbyAdapter that shows the picks before any list arrives. It requests the full
 * hobby list at once, and requests it again with the typed text as query after each edit of the
 * search field; onHobbiesLoaded merges each accepted result into the adapter. The save button puts
 * the type and the adapter's selected values into the result intent with RESULT_OK and finishes.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.billing.AppUtils;
import app.matchapi.HobbyListRequest;
import widget.ListDecoration;

import java.util.ArrayList;
import java.util.List;

public class SetHobbyActivity extends SwipeActionBarActivity {

    public static final int DEFAULT_TYPE = 0;

    /**
     * -1 marks a missing "type" extra; any other value is sent to HobbyListRequest and returned
     * unchanged on save.
     */
    private int hobbyType = -1;
    private String[] selectedHobbies;

    private HobbyAdapter adapter;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sethobby);
        AppUtils.setStatusBarTransparent(this, false);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        hobbyType = getIntent().getIntExtra("type", -1);
        // Without a type the screen cannot request a list, so it closes at once; the toolbar has
        // already been set up by this point.
        if (hobbyType == -1) {
            finish();
            return;
        }
        selectedHobbies = getIntent().getStringArrayExtra("d");
        // A missing "d" extra is treated as having no current picks.
        if (selectedHobbies == null) {
            selectedHobbies = new String[0];
        }

        final TextView header = findViewById(R.id.tab_title);
        // Types 1 to 5 each get their own title; 0 and any other value fall through to the music
        // title.
        switch (hobbyType) {
            case 1:
                header.setText(R.string.tag_sport);
                break;
            case 2:
                header.setText(R.string.tag_travel);
                break;
            case 3:
                header.setText(R.string.tag_food);
                break;
            case 4:
                header.setText(R.string.tag_character);
                break;
            case 5:
                header.setText(R.string.tag_movie);
                break;
            default:
                header.setText(R.string.tag_music);
                break;
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent();
                intent.putExtra("type", hobbyType);
                // getSelected returns the picks in the order they were added, starting with those
                // passed in.
                intent.putExtra("d", adapter.getSelected());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // RecyclerView setup
        final RecyclerView grid = findViewById(android.R.id.list);
        grid.setLayoutManager(new LinearLayoutManager(this));
        grid.addItemDecoration(new ListDecoration(this));

        // set up the RecyclerView
        adapter = new HobbyAdapter(this, selectedHobbies);
        grid.setAdapter(adapter);

        // The first load has a null query, so onHobbiesLoaded treats its result as a reset: every
        // current pick is shown, followed by the new items.
        HobbyListRequest.loadHobbies(this, hobbyType, AppUtils.getLanguageCode(), null,
                new CallbackDispatcher(2, this, null));

        ((EditText) findViewById(android.R.id.edit)).addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit, including clearing the field, sends a new request with the
                        // full current text.
                        loadHobbies(SetHobbyActivity.this, s.toString());
                    }
                }
        );
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home starts the swipe-out finish and consumes the item; any other item goes to
                // super.
                scrollToFinishActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    final static class HobbyViewHolder extends RecyclerView.ViewHolder {

        private final CheckedTextView checkBox;

        public HobbyViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(android.R.id.checkbox);
        }
    }

    /**
     * Keeps two lists: selected holds the user's picks, and visible holds the rows shown, with
     * picks placed ahead of unpicked items.
     */
    final static class HobbyAdapter
            extends RecyclerView.Adapter<HobbyViewHolder> {
        private final Activity activity;
        private final LayoutInflater inflater;
        private final ArrayList<String> selected = new ArrayList<>();
        private final ArrayList<String> visible = new ArrayList<>();

        public HobbyAdapter(Activity activity, String[] pickList) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            // Both lists start as the passed picks, so those rows show checked before the first
            // load returns; duplicates in the array are kept as given.
            for (String pick : pickList) {
                selected.add(pick);
                visible.add(pick);
            }
        }

        /**
         * Example: with selected [A, B] and newList [B, C], a reset gives [A, B, C] while a search
         * gives [B, C]. Picks missing from a search result are hidden but stay selected.
         */
        public void updateList(List<String> newList, boolean reset) {
            visible.clear();
            if (reset) {
                // reset to all chosen items
                visible.addAll(selected);
            } else {
                // keep the chosen items found in the new list
                for (String pick : selected) {
                    // contains uses equals, so matching is by exact string.
                    if (newList.contains(pick)) {
                        visible.add(pick);
                    }
                }
            }
            // add the items not chosen yet
            for (String item : newList) {
                if (!selected.contains(item)) {
                    visible.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public HobbyViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {

            final View v = inflater.inflate(R.layout.item_hobby, parent, false);

            final HobbyViewHolder holder = new HobbyViewHolder(v);
            v.setOnClickListener(new SetHobbyClickListener(this, holder));

            return holder;
        }

        public static void toggleHobby(HobbyAdapter adapter, HobbyViewHolder holder) {
            final int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // With five picks, tapping an unchecked row shows a toast and changes nothing;
            // unchecking is always allowed. As a result this method never takes the count past
            // five.
            if (adapter.selected.size() >= 5 && !holder.checkBox.isChecked()) {
                AppUtils.showShortToast(adapter.activity,
                        R.string.error_profile_limit);
                return;
            }
            // The check state is flipped first and then read back to decide whether the row's
            // value is added to or removed from selected.
            holder.checkBox.toggle();
            if (holder.checkBox.isChecked()) {
                adapter.selected.add(adapter.visible.get(holder.getAdapterPosition()));
                holder.checkBox.setCheckMarkDrawable(R.drawable.img_checked);
            } else {
                // remove(Object) drops the first equal string only.
                adapter.selected.remove(adapter.visible.get(holder.getAdapterPosition()));
                holder.checkBox.setCheckMarkDrawable(null);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull HobbyViewHolder holder, int position) {

            holder.checkBox.setText(visible.get(position));

            // The check state is recomputed from selected on each bind, because holders are
            // recycled between rows.
            if (selected.contains(visible.get(position))) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setCheckMarkDrawable(R.drawable.img_checked);
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setCheckMarkDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return visible.size();
        }

        public String[] getSelected() {
            return selected.toArray(new String[selected.size()]);
        }
    }

    static void loadHobbies(SetHobbyActivity activity, String query) {
        HobbyListRequest.loadHobbies(activity, activity.hobbyType, AppUtils.getLanguageCode(), query,
                new CallbackDispatcher(2, activity, query));
    }

    public static void onHobbiesLoaded(int code, SetHobbyActivity activity, Object result, String query) {
        // Codes 0 and -1 with a List result are applied, and anything else leaves the list
        // unchanged. A null or empty query makes updateList reset to all picks.
        if ((code == 0 || code == -1) && result instanceof List) {
            final List list = (List) result;
            activity.adapter.updateList(list, TextUtils.isEmpty(query));
        }
    }
}
