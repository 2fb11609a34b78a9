/*
 * Shows the user's matches in a RecyclerView fed by a content-provider cursor, and separately
 * shows how many users are waiting to be matched. onActivityCreated starts a background count
 * request whose result reaches showMatchCount through the fragment's Handler. It then wires the
 * adapter to an activity-scoped ViewModel whose loader pushes each new cursor into swapCursor.
 * Older matches are paged in by loadMatches when the last row binds, and loadState lets only one
 * request run at a time. Rows are unmatched singly from a long-press dialog or in bulk through
 * UnlinkDialogFragment, whose combined result returns to onActivityResult.
 */
package app.message;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager2;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.telvidex.school.MessageActivityInstant;
import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;
import callback.ResultCallback;
import app.task.DelayedTask;
import app.billing.AppUtils;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import graphics.TagDrawable;
import app.cursor.CursorLoader;
import app.cursor.CursorViewModel;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.FetchMatchesTask;
import app.match.LikeMeRequest;
import app.matchapi.UnlinkRequest;
import app.chat.model.ChatUser;
import app.chat.model.UserEvent;
import app.chat.model.UserSummary;
import provider.MatchUris;
import provider.MessagesUris;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhoLikeMeFragment extends Fragment {

    /**
     * Created in onActivityCreated once the view exists, so methods that touch it need it to have
     * run first.
     */
    private MatchAdapter adapter;
    /**
     * Number of items in the last count response, 0 when the list was null or empty.
     * showMatchCount writes it on the caller's thread and its UI task reads it.
     */
    private int matchCount;
    /**
     * Timestamp sent with the next LikeMeRequest. It starts at 0 and is replaced by the earliest
     * "ts" of each successful response, or by Long.MAX_VALUE when that response had no entries.
     */
    private long sinceTime = 0L;
    /**
     * Built without an explicit Looper, so it posts to the thread that constructed the fragment.
     * fetchMatches uses it to move its result off the executor thread.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Paging guard read by loadMatches. -1 means idle, so a request may start; while a request is
     * in flight it holds that request's offset. It becomes -2 after an empty page and -3 while no
     * session exists. Any value other than -1 blocks new requests.
     */
    private long loadState = -1L;
    public static final int NONE = 0;

    /**
     * Holds the views of one item_match row. removeView is the per-row marker, which is shown only
     * in selection mode.
     */
    public static final class MatchViewHolder extends RecyclerView.ViewHolder {

        public final ImageView removeView;
        public final ImageView profileView;
        public final TextView nameView;
        public final TextView timeView;
        public final ImageView tagView;
        public final TextView stateView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.item_matchname);
            this.profileView = (ImageView) itemView.findViewById(R.id.item_matchprofile);
            this.tagView = (ImageView) itemView.findViewById(R.id.iv_match_tag);
            this.removeView = (ImageView) itemView.findViewById(R.id.bt_remove);
            this.timeView = (TextView) itemView.findViewById(R.id.matchtime_tv);
            this.stateView = (TextView) itemView.findViewById(R.id.matchstate_tv);
        }
    }

    /**
     * Binds match rows from the current cursor and keeps the selection set used for bulk
     * unlinking. It also tracks the oldest creation time seen, so the next page can start from it.
     */
    public static final class MatchAdapter extends RecyclerView.Adapter {

        /**
         * Replaced only through swapCursor. It may be null before the loader delivers its first
         * cursor.
         */
        public Cursor cursor;
        private final Activity activity;
        private final LayoutInflater inflater;
        private MatchListener listener;

        private boolean selectionMode;
        private HashSet selectedIds;
        /**
         * Smallest "created" value bound so far, with 0 meaning none yet. It is the offset for the
         * next page request.
         */
        private long oldestTime;

        @Override
        public final int getItemCount() {
            // A null or closed cursor counts as zero rows, so RecyclerView never asks to bind from
            // it.
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }

        public MatchAdapter(FragmentActivity host) {
            this.cursor = null;
            this.selectionMode = false;
            this.selectedIds = new HashSet();
            this.oldestTime = 0L;
            this.activity = host;
            this.inflater = LayoutInflater.from(host);
        }

        public interface MatchListener {

        }

        /**
         * onBindViewHolder casts the listener back to OuterRefHolder to reach the owning fragment,
         * which is why this setter takes that type.
         */
        public final void setListener(OuterRefHolder listener) {
            this.listener = listener;
        }

        public final HashSet getSelectedIds() {
            return this.selectedIds;
        }

        public final boolean isSelectionMode() {
            return this.selectionMode;
        }

        /**
         * Redraws every row so that all remove markers switch to GONE once selection mode is off.
         */
        public final void clearSelection() {
            this.selectedIds.clear();
            this.selectionMode = false;
            notifyDataSetChanged();
        }

        /**
         * Moves the shared cursor to the row and reads its columns by name. It fills the avatar,
         * age, tag, name, super-like sign, match time and selection marker. It also drives paging:
         * it tracks the oldest creation time and requests the next page when the last row binds.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            MatchViewHolder holder = (MatchViewHolder) viewHolder;
            Cursor cursor = this.cursor;
            cursor.moveToPosition(position);
            cursor = this.cursor;
            String partnerId = cursor.getString(cursor.getColumnIndex("hino"));
            cursor = this.cursor;
            String partnerName = cursor.getString(cursor.getColumnIndex("name"));
            cursor = this.cursor;
            long mark = cursor.getLong(cursor.getColumnIndex("created"));
            cursor = this.cursor;
            String s = cursor.getString(cursor.getColumnIndex("img"));

            cursor = this.cursor;

            int duration = cursor.getInt(cursor.getColumnIndex("dur"));

            cursor = this.cursor;
            cursor.getInt(cursor.getColumnIndex("gender"));

            cursor = this.cursor;
            String profileJson = cursor.getString(cursor.getColumnIndex("pl"));

            cursor = this.cursor;
            String statusJson = cursor.getString(cursor.getColumnIndex("status"));

            // Rows without an image get the default avatar. Otherwise Glide loads the resolved
            // icon path, circle-cropped, with an animated Lottie loading placeholder and a
            // cross-fade.
            if (TextUtils.isEmpty(s)) {
                ChatDataHelper.ensureTracking(activity);

                holder.profileView.setImageResource(R.drawable.avatar_unknown_default);
            } else {
                LottieDrawable loadingDrawable = new LottieDrawable();
                LottieCompositionFactory.fromRawRes(activity, R.raw.loading).addListener(new LottieResultListener(loadingDrawable));
                RequestOptions requestOptions = (RequestOptions) RequestOptions.circleCropTransform().placeholder(loadingDrawable);
                Glide.with(holder.profileView).load(ChatMessageUtils.resolveIconPath(s)).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holder.profileView);
            }

            long birthday = -1;
            // Birthday comes from the status extras when that value is positive, else from "bir"
            // in the pl JSON. An empty pl, a missing key or a parse error leaves it at -1, and the
            // age label stays blank.
            ChatUser.ProfileDetails extras = ChatUser.ProfileDetails.parseExtras(statusJson);
            if (extras.birthday > 0) {
                birthday = extras.birthday;
            } else {
                try {
                    JSONObject json = TextUtils.isEmpty(profileJson) ? null : new JSONObject(profileJson);
                    if (json != null && json.has("bir")) {
                        birthday = json.optLong("bir", -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Age is shown only when positive, in white (-1 as an ARGB int). Every other case
            // clears the label, so a recycled row does not keep a previous age.
            if (birthday != -1) {
                int age = AppUtils.getAgeYears(birthday);
                if (age > 0) {
                    holder.stateView.setText(String.valueOf(age));
                    holder.stateView.setTextColor(-1);
                } else {
                    holder.stateView.setText("");
                }
            } else {
                holder.stateView.setText("");
            }


            // The tag variant depends only on the sign of dur: 0 for zero or positive, -1 for
            // negative.
            TagDrawable tagDrawable = TagDrawable.create(activity, duration >= 0 ? 0 : -1);
            holder.tagView.setImageDrawable(tagDrawable);


            SpannableStringBuilder emojiName = AppUtils.buildEmojiText(activity, partnerName);
            holder.nameView.setText(emojiName);
            int superLike = 0;
            // The super-like sign is added when UserEvent.isSilentOp accepts the pl JSON. A value
            // of 0 means no drawable, which clears any sign left on a recycled row.
            if (UserEvent.isSilentOp(profileJson)) {
                superLike = R.drawable.super_like_sign3x;
            }

            int layoutFlag = ViewCompat.getLayoutDirection(holder.itemView);
            boolean rtl = holder.itemView.getLayoutDirection() == 1;
            // Direction 1 is right-to-left, so there the sign goes on the left, and otherwise on
            // the right. Either way it sits after the name in reading order.
            if (rtl) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(superLike, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, superLike, 0);
            }

            // Style 3 is the short DateFormat style for both date and time. formatSameDayTime
            // shows only the time when mark falls on the same day as now, and otherwise only the
            // date.
            CharSequence sameDayTime = DateUtils.formatSameDayTime(mark, System.currentTimeMillis(), 3, 3);
            String matchedTime = activity.getString(R.string.matched_at, sameDayTime);
            holder.timeView.setText(matchedTime);

            // In selection mode, unselected rows use INVISIBLE so the marker keeps its space.
            // Outside selection mode the marker is GONE.
            if (selectionMode) {
                if (selectedIds.contains(partnerId)) {
                    holder.removeView.setVisibility(View.VISIBLE);
                } else {
                    holder.removeView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.removeView.setVisibility(View.GONE);
            }

            // Keeps the minimum over every bound row, whatever the bind order. Binding rows
            // created at 500, 300 and then 400 leaves oldestTime at 300.
            if (mark < oldestTime || oldestTime == 0) {
                oldestTime = mark;
            }

            // Binding the last row asks for the page older than oldestTime. Repeated binds of that
            // row while a request runs are dropped by the loadState check in loadMatches.
            if (this.cursor.isLast() && listener != null) {
                WhoLikeMeFragment.startLoad(((OuterRefHolder) listener).outerFragment, oldestTime);
            }

        }

        /**
         * Stores the new cursor immediately and posts the data-set notification through
         * runOnUiThread, which runs at once when already on the UI thread.
         */
        public final void swapCursor(Cursor cursor) {

            this.cursor = cursor;


            AdapterNotifyRunnable notifyTask = new AdapterNotifyRunnable(this);
            this.activity.runOnUiThread(notifyTask);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row gets click and long-click listeners bound to its holder, so the position is
            // read when the event happens, not when the view was created.
            View view = this.inflater.inflate(R.layout.item_match, parent, false);
            MatchViewHolder holder = new MatchViewHolder(view);
            view.setOnClickListener(new MatchItemClickListener(this, holder));
            view.setOnLongClickListener(new MatchLongClickListener(this, holder));
            return holder;
        }

        /**
         * Does nothing for a holder with no adapter position (-1) or a position the cursor cannot
         * reach. Otherwise it opens an UnmatchDialog titled with the row's name, and MultiCallback
         * carries the row's hino to act on confirmation.
         */
        public static void showUnmatchDialog(MatchAdapter adapter, MatchViewHolder holder) {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != -1) {
                Cursor cursor = adapter.cursor;

                if (cursor.moveToPosition(adapterPosition)) {
                    cursor = adapter.cursor;
                    cursor.getLong(cursor.getColumnIndex("_id"));
                    cursor = adapter.cursor;
                    String hino = cursor.getString(cursor.getColumnIndex("hino"));
                    cursor = adapter.cursor;
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    MultiCallback callback = new MultiCallback(0, adapter, hino);
                    UnmatchDialog dialog = new UnmatchDialog(activityOf(adapter), name, callback);
                    dialog.show();
                }
            }
        }

        /**
         * Deletes the contact and its messages from local storage only when code is 0; any other
         * code leaves them in place.
         */
        public static void removeMatchRecord(MatchAdapter adapter, String userId, int code) {
            if (code == 0) {
                Context context = adapter.activity;
                ChatDataHelper.deleteContact(context.getContentResolver(), userId);
                ChatDataHelper.deleteMessages(context, userId);
            }
        }

        /**
         * Sends the unlink request only for code 0. RemoveMatchCallback receives the server result.
         */
        public static void unlinkUser(MatchAdapter adapter, String userId, int code) {
            if (code == 0) {
                RemoveMatchCallback callback = new RemoveMatchCallback(adapter, userId);

                UnlinkRequest.requestUnlink(adapter.activity, userId, callback);
            }
        }

        /**
         * Package-level accessors for the listener helper classes.
         */
        static HashSet selectedIdsOf(MatchAdapter adapter) {
            return adapter.selectedIds;
        }

        static boolean selectionModeOf(MatchAdapter adapter) {
            return adapter.selectionMode;
        }

        static Activity activityOf(MatchAdapter adapter) {
            return adapter.activity;
        }


    }

    /**
     * Confirms unlinking the ids passed as the "hl" argument and sends one unlink request per id.
     * Once every id has answered, it reports the combined outcome to its target fragment.
     */
    public static class UnlinkDialogFragment extends DialogFragment {

        private String[] ids;

        /**
         * Both collections are created on the first answer and sized from ids, so onCreateDialog
         * must have read the arguments before any answer arrives.
         */
        private ArrayList<String> collectedIds = null;
        private boolean[] results = null;
        public static final int DEFAULT_FLAG = 0;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.group_news_remove);
            // The arguments must hold the "hl" array, which showUnlinkDialog sets before showing.
            // The message shown is just the number of ids.
            ids = getArguments().getStringArray("hl");
            String message = String.valueOf(ids.length);


            builder.setMessage(message).setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 0)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    FragmentActivity activity = getActivity();
                    String[] targetIds = UnlinkDialogFragment.getIds(UnlinkDialogFragment.this);
                    // Created inside the click callback, so it is tied to the UI thread's Looper.
                    // The same handler is given to each ActionResultHandler.
                    Handler handler = new Handler();
                    // The progress indicator stays up until collectResult has seen an answer for
                    // every id.
                    ChatDataHelper.showProgress(activity, R.string.please_wait);
                    for (String id : targetIds) {
                        UnlinkRequest.requestUnlink(activity, id, new ActionResultHandler(UnlinkDialogFragment.this, activity, id, handler));
                    }

                }
            });
            return builder.create();
        }

        /**
         * Records one answer, with code 0 meaning success; results are stored in arrival order,
         * not in the order of ids. With ids [a, b], a success for b then a failure for a gives
         * collectedIds [b, a] and results [true, false]. The second answer makes the count equal
         * ids.length, so the progress is dismissed and both arrays go to the target fragment with
         * RESULT_OK.
         */
        public static void collectResult(UnlinkDialogFragment fragment, int code, String userId) {
            boolean success = code == 0;
            if (fragment.collectedIds == null) {
                fragment.collectedIds = new ArrayList<>(fragment.ids.length + 1);
            }
            if (fragment.results == null) {
                fragment.results = new boolean[fragment.ids.length];
            }


            fragment.collectedIds.add(userId);

            int index = fragment.collectedIds.indexOf(userId);
            fragment.results[index] = success;

            if (fragment.collectedIds.size() == fragment.ids.length) {
                ChatDataHelper.dismissProgress();


                // Without a target fragment, the result is dropped after the progress is
                // dismissed.
                if (fragment.getTargetFragment() != null) {
                    Intent data = new Intent();
                    data.putExtra("ids", fragment.collectedIds.toArray(new String[fragment.collectedIds.size()]));
                    data.putExtra("req", fragment.results);

                    fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, data);
                }
            }

        }

        static String[] getIds(UnlinkDialogFragment fragment) {
            return fragment.ids;
        }
    }

    /**
     * Custom-layout confirmation dialog for unmatching one user. button1 goes through
     * ButtonClickListener, and button2 dismisses through DispatchClickListener kind 1.
     */
    public static final class UnmatchDialog extends Dialog {

        public static final int NONE = 0;
        private ResultCallback callback;
        private final String title;

        public UnmatchDialog(Activity activity, String title, MultiCallback callback) {
            super(activity);
            this.callback = callback;
            this.title = title;
        }

        /**
         * After this call, confirm only dismisses and no longer reports a result.
         */
        public static void clearCallback(UnmatchDialog dialog) {
            dialog.callback = null;
        }

        /**
         * Reports code 0 with no data to the callback, if one is still set, and then dismisses.
         */
        public static void confirm(UnmatchDialog dialog) {
            ResultCallback callback = dialog.callback;
            if (callback != null) {
                callback.onResult(0, null);
            }
            dialog.dismiss();
        }

        @Override
        protected final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Colour 0 is fully transparent, so only the dialog_unmatch layout's own background
            // shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setContentView(R.layout.dialog_unmatch);
            ((TextView) findViewById(android.R.id.title)).setText(title);
            findViewById(android.R.id.button1).setOnClickListener(new ButtonClickListener(this));
            findViewById(android.R.id.button2).setOnClickListener(new DispatchClickListener(this, 1));
            setOnDismissListener(new DismissListener(this));
        }
    }

    /**
     * Stores the since time and item count on the calling thread, then updates the views on the UI
     * thread. A positive count hides the empty label and shows String.format(format, count) in the
     * bottom layout. A zero count or a null list shows the empty label and hides the layout.
     */
    public static void showMatchCount(WhoLikeMeFragment fragment, long time, List items, Activity activity, TextView emptyLabel, String format, TextView countLabel, LinearLayout bottomLayout) {
        fragment.sinceTime = time;
        if (items == null || items.size() == 0) {
            fragment.matchCount = 0;
        } else {
            fragment.matchCount = items.size();
        }
        activity.runOnUiThread(() -> {
            if (fragment.matchCount > 0) {
                emptyLabel.setVisibility(View.GONE);
                countLabel.setText(String.format(format, fragment.matchCount));
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLabel.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Makes a blocking LikeMeRequest from sinceTime, so it must run off the UI thread. An update
     * follows only when execute returns 0; otherwise nothing is posted and the labels keep their
     * state.
     */
    public static void fetchMatches(WhoLikeMeFragment fragment, Activity activity, TextView emptyLabel, String format, TextView countLabel, LinearLayout bottomLayout) {

        ApiRequest request = new LikeMeRequest(activity, fragment.sinceTime);
        if (request.execute() == 0) {
            // The first pass over "d" finds the smallest "ts": entries 900 and 700 give 700, and a
            // missing ts reads as 0. An empty or missing array leaves Long.MAX_VALUE, which
            // showMatchCount then stores as sinceTime.
            long minTimestamp = Long.MAX_VALUE;
            JSONArray jsonArray = request.response.optJSONArray("d");
            if (jsonArray != null) {

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject entry = jsonArray.optJSONObject(i);
                    if (entry == null) {
                        continue;
                    }
                    long timestamp = entry.optLong("ts");
                    if (timestamp < minTimestamp) {
                        minTimestamp = timestamp;
                    }
                }
            }

            // The second pass wraps each object entry in a UserSummary. items stays null when "d"
            // is missing, which showMatchCount counts as zero.
            ArrayList items = null;
            jsonArray = request.response.optJSONArray("d");


            if (jsonArray != null) {
                items = new ArrayList(jsonArray.length() + 1);

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject personObj = jsonArray.optJSONObject(i);
                    if (personObj != null) {
                        UserSummary user = new UserSummary(personObj);
                        items.add(user);
                    }
                }
            }
            // Kind 1 routes the result to showMatchCount through the fragment's Handler.
            fragment.mainHandler.post(new FragmentUpdateRunnable(fragment, minTimestamp, items, activity, emptyLabel, format, countLabel, bottomLayout, 1));

        }
    }

    /**
     * startLoad and reloadFrom both just call loadMatches with the given offset.
     */
    public static void startLoad(WhoLikeMeFragment fragment, long time) {
        fragment.loadMatches(time);
    }

    static void setLoadState(WhoLikeMeFragment fragment, long state) {
        fragment.loadState = state;
    }

    static void reloadFrom(WhoLikeMeFragment fragment, long time) {
        fragment.loadMatches(time);
    }

    /**
     * Requests the page of matches older than offset. Without a session it records -3 and defers.
     * With a session it starts only when loadState is -1: it marks the request as running by
     * storing the offset, and runs FetchMatchesTask on the account executor once
     * ApiBase.checkReady allows it.
     */
    private void loadMatches(long offset) {
        ExecutorService executor = AccountManager2.executor;
        // Without a session the load is deferred through a DelayedTask. That task retries with the
        // same offset on the UI thread, and only while the fragment is attached.
        if (!TrackingInstant.hasSession()) {
            this.loadState = -3L;
            DelayedTask loadTask = new DelayedTask(System.currentTimeMillis()) {

                @Override
                public final void execute() {
                    Fragment fragment = WhoLikeMeFragment.this;
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new LoadMessagesRunnable(WhoLikeMeFragment.this, offset));
                    }
                }
            };

            AccountManager2.enqueueTask(loadTask);
            return;
        }
        if (this.loadState == -1L) {

            FragmentActivity host = getActivity();
            if (host != null) {
                this.loadState = offset;

                ResultCallback callback = new ResultCallback() {

                    @Override
                    public final void onResult(int code, Object data) {


                        // Null data means failure: loadState returns to -1 on the UI thread, so a
                        // later bind can request the page again.
                        List users = (List) data;


                        if (data != null) {
                            Activity activity = (Activity) host;
                            if (activity != null) {


                                // Each returned user is written to the contact provider unless a
                                // contact already exists for its userId, so repeated pages do not
                                // insert duplicates. This runs on the callback's thread, before
                                // the UI update.
                                for (Object item : users) {
                                    UserEvent user = (UserEvent) item;
                                    if (!ChatDataHelper.contactExists(activity.getContentResolver(), user.userId)) {
                                        ChatDataHelper.insertContact(activity.getContentResolver(), user);
                                    }
                                }

                                // Kind 0 sets loadState on the UI thread: -1 after a non-empty
                                // page, -2 after an empty one.
                                activity.runOnUiThread(new DispatchRunnable(0, WhoLikeMeFragment.this, data));
                            }
                        } else {
                            host.runOnUiThread(() -> setLoadState(WhoLikeMeFragment.this, -1L));
                        }


                    }
                };


                // checkReady receives the same callback, and the fetch starts only when it returns
                // true.
                if (ApiBase.checkReady(host, callback)) {
                    AccountManager2.executor.execute(new FetchMatchesTask(host, offset, callback));
                }



            }




        }
    }

    /**
     * Needs the view from onCreateView. It starts the background count fetch, then sets up the
     * vertical list and its adapter before observing the loader, so the first cursor has an
     * adapter to go to.
     */
    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        TextView emptyLabel = getView().findViewById(R.id.wholikeme_tv);
        LinearLayout bottomLayout = getView().findViewById(R.id.wholikeme_state_ll);
        TextView countLabel = getView().findViewById(R.id.wholikeme_state_tv);
        String format = this.getResources().getString(R.string.to_be_matched);
        FragmentActivity host = getActivity();
        if (host != null) {
            AccountManager2.executor.execute(new FetchMatchesRunnable(this, host, emptyLabel, format, countLabel, bottomLayout));

            getView().findViewById(R.id.wholikeme_rl).setOnClickListener(new InstantButtonListener(this));

            View parent = getView();
            View emptyView = parent.findViewById(R.id.tv_empty_match);
            RecyclerView listView = parent.findViewById(R.id.match_list);
            getActivity();
            LinearLayoutManager layoutManager = AppUtils.createLayoutManager();
            // 1 is the vertical orientation.
            layoutManager.setOrientation(1);
            listView.setLayoutManager(layoutManager);
            this.adapter = new MatchAdapter(this.getActivity());
            this.adapter.setListener(new OuterRefHolder(this));
            listView.setAdapter(this.adapter);
            WhoLikeMeFragment outer = this;
            // The ViewModel is scoped to the activity, so its loader outlives this fragment's
            // view. The observer is tied to the view lifecycle and stops with it.
            ViewModelProvider viewModelProvider = new ViewModelProvider(this.getActivity());
            MatchViewModelFactory viewModel = viewModelProvider.get(WhoLikeMeFragment.MatchViewModelFactory.class);
            viewModel.getLoader().observe(this.getViewLifecycleOwner(), cursor -> {

                // An empty cursor triggers the first page from offset 0. loadMatches ignores it if
                // a request is already running.
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        outer.loadMatches(0L);
                    }

                }

                // The empty view shows for a null, closed or empty cursor and hides otherwise.
                int visibility = View.GONE;
                if (cursor != null) {
                    if (cursor.isClosed()) {
                        visibility = View.VISIBLE;
                    } else {
                        if (cursor.getCount() == 0) {
                            visibility = View.VISIBLE;
                        }

                    }

                } else {
                    visibility = View.VISIBLE;
                }

                emptyView.setVisibility(visibility);

                adapter.swapCursor(cursor);

            });

        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {


        // 0x7B is the request code given to the unlink dialog. RESULT_OK is sent once every
        // unlink has answered.
        if (requestCode == 0x7B) {
            if (resultCode == Activity.RESULT_OK) {
                // The host must be a MessageActivityInstant for this cast to succeed.
                MessageActivityInstant activity = (MessageActivityInstant) getActivity();
                activity.exitSelectionMode();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match, container, false);


        return view;
    }


    /**
     * Returns false before the adapter exists.
     */
    public final boolean isSelectionMode() {
        return this.adapter != null && this.adapter.isSelectionMode();
    }

    /**
     * With nothing selected it just leaves selection mode. Otherwise it passes the ids as "hl" and
     * makes this fragment the target with request code 0x7B, so the dialog's combined result comes
     * back to onActivityResult.
     */
    public final void showUnlinkDialog() {
        HashSet selectedIds = adapter.getSelectedIds();
        if (selectedIds.isEmpty()) {
            MessageActivityInstant activity = (MessageActivityInstant) getActivity();
            activity.exitSelectionMode();
        } else {
            String[] ids = (String[]) selectedIds.toArray(new String[selectedIds.size()]);
            Bundle arguments = new Bundle();
            arguments.putStringArray("hl", ids);

            UnlinkDialogFragment dialog = new UnlinkDialogFragment();
            dialog.setArguments(arguments);


            int requestCode = 0x7B;
            dialog.setTargetFragment(this, requestCode);
            dialog.show(this.getParentFragmentManager(), "unlink");
        }
    }

    public final void clearSelection() {

        this.adapter.clearSelection();
    }

    /**
     * Loads match rows from MatchUris with a null projection, which returns all columns. While
     * active, it keeps an observer registered on MessagesUris.
     */
    public static final class MatchCursorLoader extends CursorLoader.DefaultCursorLoader {


        @Override
        protected final void onActive() {

            MatchCursorLoader loader = this;
            // notifyForDescendants is true, so changes under any child of the messages URI also
            // reach the observer. reload(true) then refreshes at once as the loader becomes
            // active.
            loader.getContext().getContentResolver().registerContentObserver(MessagesUris.CONTENT_URI, true, loader.getContentObserver());
            loader.reload(true);


        }

        @Override
        protected final void onInactive() {
            // Unregisters the observer that onActive registered.
            super.onInactive();
            MatchCursorLoader loader = this;
            loader.getContext().getContentResolver().unregisterContentObserver(loader.getContentObserver());

        }

        @Override
        public final Uri getUri() {
            return MatchUris.CONTENT_URI.buildUpon().build();
        }

        @Override
        public final String[] getProjection() {
            return null;
        }

        public MatchCursorLoader(Application app) {
            super(app);
        }

    }

    /**
     * Activity-scoped holder of the match cursor loader. createLoader builds a MatchCursorLoader
     * on the application context, and getLoader exposes it for observation.
     */
    public static final class MatchViewModelFactory extends CursorViewModel {

        public final CursorLoader getLoader() {
            return this.loader;
        }

        @Override
        protected final CursorLoader createLoader(Application context) {

            return new MatchCursorLoader(this.getApplication());
        }

        public MatchViewModelFactory(Application app) {
            super(app);
        }


    }
}
