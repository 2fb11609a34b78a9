/*
 * Lets the user choose at most five hobbies within one category and hands the choice back to the
 * caller. onCreate takes the category from "type" and the existing picks from "d", sets the title,
 * and builds a HobbyAdapter that lists those picks before any data arrives. It loads the complete
 * list once with no query, then reloads it with the search text after each edit; onHobbiesLoaded
 * folds every accepted result into the adapter. Save returns the type and the picked values with
 * RESULT_OK and closes the screen.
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

public class SetHobbyActivityInstant extends SwipeActionBarActivity {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Stays -1 when the intent has no "type"; otherwise it is passed to every hobby request and
     * echoed back on save.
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
        // No type means no list can be requested, so the activity finishes right after the toolbar
        // setup.
        if (hobbyType == -1) {
            finish();
            return;
        }
        selectedHobbies = getIntent().getStringArrayExtra("d");
        // An absent "d" extra counts as an empty pick list.
        if (selectedHobbies == null) {
            selectedHobbies = new String[0];
        }

        final TextView header = findViewById(R.id.tab_title);
        // Values 1 through 5 map to their own titles; 0 or any unknown value shows the music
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
                // The returned array keeps pick order: the passed-in picks first, then those added
                // here.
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

        // The initial request carries a null query, so its result resets the rows to every pick
        // followed by unpicked items.
        HobbyListRequest.loadHobbies(this, hobbyType, AppUtils.getLanguageCode(), null,
                new IntroPurchaseCallback(7, this, null));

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
                        // Every change to the field, clearing it included, triggers a request with
                        // the whole current text.
                        loadHobbies(SetHobbyActivityInstant.this, s.toString());
                    }
                }
        );
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home begins the swipe-out finish and reports the item as handled; other items
                // are left to super.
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
     * selected holds the picks and visible holds the displayed rows, which always list picks
     * before unpicked items.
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
            // Both lists are seeded with the picks, so those rows appear checked before any list
            // arrives; repeated values are kept.
            for (String pick : pickList) {
                selected.add(pick);
                visible.add(pick);
            }
        }

        /**
         * Example: selected [A, B] with newList [B, C] yields [A, B, C] on reset and [B, C] on a
         * search; a pick absent from a search result is hidden but remains selected.
         */
        public void updateList(List<String> newList, boolean reset) {
            visible.clear();
            if (reset) {
                // reset to all chosen items
                visible.addAll(selected);
            } else {
                // keep the chosen items found in the new list
                for (String pick : selected) {
                    // Matching uses equals, so only exact strings count.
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
            v.setOnClickListener(new MultiClickListener(0, this, holder));

            return holder;
        }

        public static void toggleHobby(HobbyAdapter adapter, HobbyViewHolder holder) {
            final int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // When five are already picked, tapping an unchecked row only shows a toast;
            // unchecking is never blocked, so toggling never goes past five picks.
            if (adapter.selected.size() >= 5 && !holder.checkBox.isChecked()) {
                AppUtils.showShortToast(adapter.activity,
                        R.string.error_profile_limit);
                return;
            }
            // The box is toggled before its new state is read, and that state decides whether the
            // row's string joins or leaves selected.
            holder.checkBox.toggle();
            if (holder.checkBox.isChecked()) {
                adapter.selected.add(adapter.visible.get(holder.getAdapterPosition()));
                holder.checkBox.setCheckMarkDrawable(R.drawable.img_checked);
            } else {
                // Only the first equal string is removed from selected.
                adapter.selected.remove(adapter.visible.get(holder.getAdapterPosition()));
                holder.checkBox.setCheckMarkDrawable(null);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull HobbyViewHolder holder, int position) {

            holder.checkBox.setText(visible.get(position));

            // Recycled holders may carry another row's state, so the check state is set from
            // selected on every bind.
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

    static void loadHobbies(SetHobbyActivityInstant activity, String query) {
        HobbyListRequest.loadHobbies(activity, activity.hobbyType, AppUtils.getLanguageCode(), query,
                new IntroPurchaseCallback(7, activity, query));
    }

    public static void onHobbiesLoaded(int code, SetHobbyActivityInstant activity, Object result, String query) {
        // Only codes 0 and -1 with a List result update the rows; other results are ignored. An
        // empty or null query resets the rows to all picks.
        if ((code == 0 || code == -1) && result instanceof List) {
            final List list = (List) result;
            activity.adapter.updateList(list, TextUtils.isEmpty(query));
        }
    }
}
