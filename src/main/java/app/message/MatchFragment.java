/*
 * Shows the user's matches in a RecyclerView bound to a cursor that MatchViewModel's MatchLoader
 * reads from MATCH_LIST_URI, plus a banner whose count a background MatchListRequest refreshes.
 * Older matches come in pages: binding the last row calls loadMatches with the oldest created time
 * seen, and pendingLoadTime gates that fetch (-1 idle, -3 waiting for a session, any other value
 * the timestamp of a fetch in flight). Fetched users with no local contact are inserted before
 * DeferredTask gets the list on the UI thread. Selection mode with UnlinkDialogFragment removes
 * several matches, and UnmatchDialog confirms a single removal.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.chat.model.UserEvent;
import app.chat.model.UserSummary;
import app.cursor.FilteredCursorLoader;
import app.cursor.FilteredCursorViewModel;
import app.telvidex.school.MessageActivity;
import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;
import app.match.ApiBase;
import app.matchapi.MatchFetchTask;
import app.matchapi.MatchListRequest;
import app.matchapi.UnlinkRequest;
import app.task.DelayedTask;
import callback.ResultCallback;
import graphics.TagDrawable;
import provider.MessagesUris;
import provider.UriConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class MatchFragment extends Fragment {
    /**
     * Created in onActivityCreated and null before it; isInSelectionMode returns false while it is
     * null.
     */
    private MatchAdapter matchAdapter;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; refreshMatchCount
     * posts its FragmentUpdateRunnable through it, so that runnable runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Number of users in the latest MatchListRequest result, read by the banner lambda in
     * applyMatchCount.
     */
    private int matchCount;
    /**
     * Timestamp sent with the next MatchListRequest, 0 on first use; applyMatchCount replaces it
     * with the request's earliest timestamp.
     */
    private long lastMatchTime = 0;
    /**
     * Gate for loadMatches: -1 lets a fetch start, -3 marks a queued sessionless retry, any other
     * value is the timestamp of the fetch in flight. Here it returns to -1 only when a fetch fails
     * or is not started, and through MatchRetryTask.
     */
    private long pendingLoadTime = -1;

    public static final int DEFAULT_STATE;

    /**
     * Runs the MatchListRequest synchronously on the calling thread, so it belongs on a worker. A
     * nonzero execute() result posts nothing and leaves the banner and lastMatchTime as they were;
     * on 0 the earliest timestamp and parsed users go to FragmentUpdateRunnable through the
     * fragment's handler.
     */
    public static void refreshMatchCount(MatchFragment fragment, Activity activity, TextView emptyMatchTV,
                                         String countFormat, TextView matchStateTV, LinearLayout matchStateLL) {
        MatchListRequest request = new MatchListRequest(activity, fragment.lastMatchTime);
        if (request.execute() == 0) {
            long newTime = request.getEarliestTimestamp();
            List<UserSummary> list = request.parseMatchList();
            // The cast requires parseMatchList to hand back an ArrayList.
            fragment.handler.post(new FragmentUpdateRunnable(fragment, newTime,
                    (ArrayList<UserSummary>) list, activity, emptyMatchTV, countFormat, matchStateTV, matchStateLL, 0));
        }
    }

    /**
     * Stores newTime for the next refreshMatchCount, sets matchCount, then updates the banner
     * views on the UI thread.
     */
    public static void applyMatchCount(MatchFragment fragment, long newTime, List<UserSummary> list,
                                       Activity activity, TextView emptyMatchTV, String countFormat,
                                       TextView matchStateTV, LinearLayout matchStateLL) {
        fragment.lastMatchTime = newTime;
        // Both branches leave matchCount equal to list.size(), and a null list throws here.
        // Example: three users give matchCount 3, hide emptyMatchTV and show the banner with
        // String.format(countFormat, 3); an empty list shows emptyMatchTV and hides the banner.
        if (list.size() == 0) {
            fragment.matchCount = 0;
        } else {
            fragment.matchCount = list.size();
        }
        // The lambda reads matchCount when it runs, not when posted, so if another call changes it
        // first the newer count is shown.
        activity.runOnUiThread(() -> {
            if (fragment.matchCount > 0) {
                emptyMatchTV.setVisibility(View.GONE);
                matchStateTV.setText(String.format(countFormat, fragment.matchCount));
                matchStateLL.setVisibility(View.VISIBLE);
            } else {
                emptyMatchTV.setVisibility(View.VISIBLE);
                matchStateLL.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Entry used by MatchAdapter when its last row is bound; it passes the same pendingLoadTime
     * gate, so repeated binds while a fetch holds the gate start nothing.
     */
    public static void loadMatchesSince(MatchFragment fragment, long timestamp) {
        fragment.loadMatches(timestamp);
    }

    /**
     * Lets MatchRetryTask reopen the gate before it retries.
     */
    static void setPendingLoadTime(MatchFragment fragment, long time) {
        fragment.pendingLoadTime = time;
    }

    /**
     * Second entry into loadMatches, used by MatchRetryTask right after it resets pendingLoadTime.
     */
    static void scheduleLoad(MatchFragment fragment, long timestamp) {
        fragment.loadMatches(timestamp);
    }

    /**
     * Starts a fetch of matches from timestamp. Without a session it queues a retry and returns;
     * with one it proceeds only while pendingLoadTime is -1 and then claims the gate by storing
     * timestamp.
     */
    private void loadMatches(long timestamp) {
        ExecutorService executor = AccountManager.executor;
        // This branch does not consult the gate, so each sessionless call queues its own
        // DelayedTask; -3 keeps the fetch branch closed until MatchRetryTask resets it.
        if (!TrackingInstant.hasSession()) {
            pendingLoadTime = -3;
            AccountManager.enqueueCallback(new DelayedTask(System.currentTimeMillis()) {
                @Override
                public final void execute() {
                    Fragment fragment = MatchFragment.this;
                    // If the fragment is detached when the task fires, no MatchRetryTask is posted
                    // and pendingLoadTime stays at -3.
                    if (fragment.getActivity() != null) {
                        // On the UI thread MatchRetryTask resets the gate to -1 and calls
                        // loadMatches again with the same timestamp.
                        fragment.getActivity().runOnUiThread(new MatchRetryTask(MatchFragment.this, timestamp));
                    }
                }
            });
        } else if (pendingLoadTime == -1) {
            FragmentActivity activity = getActivity();
            // Checked before the gate is claimed, so a detached fragment leaves pendingLoadTime at
            // -1.
            if (activity == null) return;
            pendingLoadTime = timestamp;
            // Passed to both checkReady and MatchFetchTask. Non-null data is read as a List of
            // UserEvent; null data counts as failure and reopens the gate.
            ResultCallback callback = new ResultCallback() {
                @Override
                public final void onResult(int result, java.lang.Object data) {
                    if (data != null) {
                        FragmentActivity fragmentActivity = activity;
                        if (fragmentActivity != null) {
                            List<UserEvent> matches = (List<UserEvent>) data;
                            for (UserEvent event : matches) {
                                // Inserts only users with no existing contact row, so a page
                                // overlapping earlier ones adds no duplicates; this runs on
                                // whatever thread invokes the callback, before the UI hand-off.
                                if (!ChatDataHelper.contactExists(fragmentActivity.getContentResolver(), event.userId)) {
                                    ChatDataHelper.insertContact(fragmentActivity.getContentResolver(), event);
                                }
                            }
                            // The list reaches DeferredTask on the UI thread; pendingLoadTime is
                            // not reset on this path here.
                            fragmentActivity.runOnUiThread(new DeferredTask(0, MatchFragment.this, matches));
                        }
                    } else {
                        pendingLoadTime = -1;
                    }
                }
            };
            // When checkReady returns false no fetch starts and the gate reopens at once, so the
            // next call can try again.
            if (ApiBase.checkReady(activity, callback)) {
                AccountManager.executor.execute(new MatchFetchTask(activity, timestamp, callback));
            } else {
                pendingLoadTime = -1;
            }
        }
    }

    /**
     * Wires the views once the activity exists: the banner count is fetched on
     * AccountManager.executor, and the list gets a vertical layout, a MatchAdapter and the
     * activity-scoped MatchViewModel cursor.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView emptyMatchTV = (TextView) getView().findViewById(R.id.wholikeme_tv);
        LinearLayout matchStateLL = (LinearLayout) getView().findViewById(R.id.wholikeme_state_ll);
        TextView matchStateTV = (TextView) getView().findViewById(R.id.wholikeme_state_tv);
        String countFormat = getResources().getString(R.string.to_be_matched);

        FragmentActivity fragmentActivity = getActivity();
        // Without an activity this stops before the banner and list are set up; the views above
        // are only looked up.
        if (fragmentActivity == null) return;
        AccountManager.executor.execute(new CountUpdateTask(this, fragmentActivity, emptyMatchTV, countFormat, matchStateTV, matchStateLL));

        getView().findViewById(R.id.wholikeme_rl).setOnClickListener(new DispatchClickListener(this, 0));

        View rootView = getView();
        final View emptyView = rootView.findViewById(R.id.tv_empty_match);
        final RecyclerView matchList = (RecyclerView) rootView.findViewById(R.id.match_list);

        getActivity();
        LinearLayoutManager layoutManager = AppUtils.createLayoutManager();
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        matchList.setLayoutManager(layoutManager);

        matchAdapter = new MatchAdapter(getActivity());
        // The adapter later casts this ForwardCallback's target back to MatchFragment to page
        // older matches, so the target must be this fragment.
        matchAdapter.setListener(new ForwardCallback(this));
        matchList.setAdapter(matchAdapter);

        // Scoped to the activity, so the cursor source outlives this fragment's view; observing
        // with the view lifecycle owner stops updates when the view is destroyed.
        MatchViewModel viewModel = new ViewModelProvider(getActivity()).get(MatchViewModel.class);
        viewModel.getDataSource().observe(getViewLifecycleOwner(), data -> {
            MatchFragment fragment = MatchFragment.this;
            // An empty cursor triggers a fetch from timestamp 0; a null cursor does not.
            if (data != null && data.getCount() == 0) {
                loadMatches(0);
            }
            // The empty view shows for a null, closed or empty cursor, and the cursor is handed to
            // the adapter in every case.
            if (data != null && !data.isClosed() && data.getCount() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            fragment.matchAdapter.swapCursor(data);
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the request code given to the unlink dialog in unlinkSelected.
        if (requestCode == 123) {
            // UnlinkDialogFragment reports -1, which is Activity.RESULT_OK, once every unlink has
            // answered; any other code is ignored.
            if (resultCode == Activity.RESULT_OK) {
                ((MessageActivity) getActivity()).closeActiveSearch();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    public final boolean isInSelectionMode() {
        return matchAdapter != null && matchAdapter.isSelectionMode();
    }

    /**
     * Takes the adapter's selected hinos; with none selected the active search is closed and no
     * dialog appears.
     */
    public final void unlinkSelected() {
        HashSet<String> hinos = matchAdapter.getSelectedHinos();
        if (hinos.isEmpty()) {
            ((MessageActivity) getActivity()).closeActiveSearch();
        } else {
            // The hinos travel to the dialog under "hl", which onCreateDialog requires.
            String[] hinoArr = hinos.toArray(new String[hinos.size()]);
            Bundle args = new Bundle();
            args.putStringArray("hl", hinoArr);
            UnlinkDialogFragment dialog = new UnlinkDialogFragment();
            dialog.setArguments(args);
            // Request code 123 routes the dialog's result back to onActivityResult here.
            dialog.setTargetFragment(this, 123);
            dialog.show(getParentFragmentManager(), "unlink");
        }
    }

    public final void clearSelection() {
        matchAdapter.clearSelection();
    }

    /**
     * Asks to unlink the hinos given under "hl", sends one UnlinkRequest per hino and collects
     * each answer through onItemConfirmed until all have replied, then hands the ids and per-id
     * success flags to the target fragment.
     */
    public static class UnlinkDialogFragment extends DialogFragment {
        /**
         * Ids in the order their answers arrived; flags runs parallel to it, true where the result
         * code was 0. Both are created on the first answer.
         */
        private ArrayList<String> collectedIds = null;
        private String[] hinos;
        private boolean[] flags = null;

        public static final int RESULT_OK_FLAG;

        static {
            RESULT_OK_FLAG = 0;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.group_news_remove);
            // Throws if the arguments lack "hl"; the message shows only how many hinos will be
            // unlinked.
            hinos = getArguments().getStringArray("hl");
            builder.setMessage(String.valueOf(hinos.length));
            builder.setNegativeButton(android.R.string.cancel, new FragmentDialogClickListener(this));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface di, int which) {
                    UnlinkDialogFragment dialog = UnlinkDialogFragment.this;
                    FragmentActivity activity = dialog.getActivity();
                    String[] hinos = UnlinkDialogFragment.getHinos(dialog);
                    // Created on the click's thread and given to each FragmentResultHandler
                    // together with the activity and that hino.
                    Handler handler = new Handler();
                    // One progress dialog covers all requests; onItemConfirmed dismisses it after
                    // the last answer.
                    ChatDataHelper.showProgress(activity, R.string.please_wait);
                    for (String hino : hinos) {
                        UnlinkRequest.requestUnlink(activity, hino,
                                new FragmentResultHandler(dialog, activity, hino, handler));
                    }
                }
            });
            return builder.create();
        }

        /**
         * Records one answer. Example: hinos [a, b]; b answers 0 first, giving ids [b] and flags
         * [true, false]; a answers 1, giving ids [b, a] and flags [true, false]; size 2 equals 2,
         * so the progress closes and the result is sent.
         */
        public static void onItemConfirmed(UnlinkDialogFragment dialog, int resultCode, String hino) {
            dialog.getClass();
            boolean confirmed = resultCode == 0;
            if (dialog.collectedIds == null) {
                dialog.collectedIds = new ArrayList<String>(dialog.hinos.length + 1);
            }
            if (dialog.flags == null) {
                dialog.flags = new boolean[dialog.hinos.length];
            }
            dialog.collectedIds.add(hino);
            // indexOf finds the first copy, so a repeated hino overwrites that slot while still
            // counting toward completion.
            dialog.flags[dialog.collectedIds.indexOf(hino)] = confirmed;
            if (dialog.collectedIds.size() == dialog.hinos.length) {
                ChatDataHelper.dismissProgress();
                // Without a target fragment the progress still closes but no result is delivered.
                if (dialog.getTargetFragment() != null) {
                    Intent result = new Intent();
                    ArrayList<String> ids = dialog.collectedIds;
                    result.putExtra("ids", ids.toArray(new String[ids.size()]));
                    result.putExtra("req", dialog.flags);
                    // -1 equals Activity.RESULT_OK; the target's onActivityResult is called
                    // directly rather than through the activity.
                    dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), -1, result);
                }
            }
        }

        static String[] getHinos(UnlinkDialogFragment dialog) {
            return dialog.hinos;
        }
    }

    /**
     * Holds the views of one item_match row so onBindViewHolder need not look them up again.
     */
    public static final class MatchViewHolder extends RecyclerView.ViewHolder {
        public final ImageView profileView;
        public final ImageView tagView;
        public final TextView nameView;
        public final TextView timeView;
        public final TextView stateView;
        public final ImageView removeView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_matchname);
            profileView = (ImageView) itemView.findViewById(R.id.item_matchprofile);
            tagView = (ImageView) itemView.findViewById(R.id.iv_match_tag);
            removeView = (ImageView) itemView.findViewById(R.id.bt_remove);
            timeView = (TextView) itemView.findViewById(R.id.matchtime_tv);
            stateView = (TextView) itemView.findViewById(R.id.matchstate_tv);
        }
    }

    public static final class MatchLoader extends FilteredCursorLoader.DefaultFilteredLoader {
        public MatchLoader(Application app) {
            super(app);
        }

        @Override
        public final String[] getProjection() {
            return null;
        }

        @Override
        public final Uri getUri() {
            // buildUpon().build() yields a Uri equal to MATCH_LIST_URI.
            return UriConstants.MATCH_LIST_URI.buildUpon().build();
        }

        @Override
        protected final void onActive() {
            // Observes MessagesUris.CONTENT_URI and its descendants rather than the queried URI,
            // then calls reload(true) on activation.
            getContext().getContentResolver().registerContentObserver(MessagesUris.CONTENT_URI, true, getContentObserver());
            reload(true);
        }

        @Override
        protected final void onInactive() {
            // The superclass stops first, then the observer registered in onActive is
            // removed.
            super.onInactive();
            getContext().getContentResolver().unregisterContentObserver(getContentObserver());
        }
    }

    public static final class MatchViewModel extends FilteredCursorViewModel {
        public MatchViewModel(Application app) {
            super(app);
        }

        @Override
        protected final FilteredCursorLoader createLoader(Application app) {
            // The loader is built from the ViewModel's own Application, not the app argument.
            return new MatchLoader(getApplication());
        }

        public final FilteredCursorLoader getDataSource() {
            // Returns the loader held by FilteredCursorViewModel; MatchFragment observes it for
            // cursors.
            return loader;
        }
    }

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Confirmation dialog for one match: shows the name as title and reports confirmation to the
     * callback.
     */
    public static final class UnmatchDialog extends Dialog {
        private final String name;
        private ResultCallback callback;

        public UnmatchDialog(Context context, String name, ResultCallback callback) {
            super(context);
            this.callback = callback;
            this.name = name;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setContentView(R.layout.dialog_unmatch);
            ((TextView) findViewById(android.R.id.title)).setText(name);
            findViewById(android.R.id.button1).setOnClickListener(new ViewClickListener(this));
            findViewById(android.R.id.button2).setOnClickListener(new DialogClickListener2(this, 0));
            setOnDismissListener(new DialogDismissListener(this));
        }

        /**
         * Reports result 0 with null data, then dismisses; nothing is reported once clearCallback
         * has run.
         */
        public static void confirm(UnmatchDialog dialog) {
            ResultCallback cb = dialog.callback;
            if (cb != null) {
                cb.onResult(0, null);
            }
            dialog.dismiss();
        }

        /**
         * Dropping the callback makes a later confirm only dismiss.
         */
        public static void clearCallback(UnmatchDialog dialog) {
            dialog.callback = null;
        }
    }

    /**
     * Binds cursor rows to MatchViewHolder, keeps selection state keyed by hino, and asks the
     * fragment for older matches when the last row is bound.
     */
    public static final class MatchAdapter extends RecyclerView.Adapter {
        private final Activity activity;
        private final LayoutInflater inflater;
        /**
         * Public because the click helpers read it; null or closed means no rows.
         */
        public Cursor cursor;
        private OnLastItemBoundListener listener = null;
        private boolean selectionMode = false;
        /**
         * Hinos picked in selection mode; getSelectedHinos returns this live set, not a copy.
         */
        private HashSet<String> selectedHinos = new HashSet<String>();
        /**
         * Smallest created time among rows bound so far, 0 until the first bind; sent as the
         * paging timestamp.
         */
        private long latestMatchTime = 0;

        public MatchAdapter(FragmentActivity activity) {
            cursor = null;
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        public interface OnLastItemBoundListener {}

        public final void setListener(ForwardCallback listener) {
            this.listener = listener;
        }

        public final void clearSelection() {
            selectedHinos.clear();
            selectionMode = false;
            notifyDataSetChanged();
        }

        public final boolean isSelectionMode() {
            return selectionMode;
        }

        public final HashSet<String> getSelectedHinos() {
            return selectedHinos;
        }

        /**
         * The field changes on the calling thread; only the NotifyRunnable is posted to the UI
         * thread.
         */
        public final void swapCursor(Cursor newCursor) {
            cursor = newCursor;
            Runnable runnable = new NotifyRunnable(this);
            activity.runOnUiThread(runnable);
        }

        @Override
        public final int getItemCount() {
            Cursor c = cursor;
            if (c == null || c.isClosed()) return 0;
            return cursor.getCount();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MatchViewHolder mh = (MatchViewHolder) holder;
            // Moves the shared cursor, so any other reader must reposition it before use.
            cursor.moveToPosition(position);
            String hino = cursor.getString(cursor.getColumnIndex("hino"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long created = cursor.getLong(cursor.getColumnIndex("created"));
            String imgPath = cursor.getString(cursor.getColumnIndex("img"));
            int dur = cursor.getInt(cursor.getColumnIndex("dur"));
            cursor.getInt(cursor.getColumnIndex("gender"));
            String pl = cursor.getString(cursor.getColumnIndex("pl"));
            String status = cursor.getString(cursor.getColumnIndex("status"));

            // Rows without an image show the default avatar; others load through Glide,
            // circle-cropped, with a looping Lottie loading animation as placeholder and a
            // cross-fade.
            if (TextUtils.isEmpty(imgPath)) {
                ChatDataHelper.ensureTracking(activity);
                mh.profileView.setImageResource(R.drawable.avatar_unknown_default);
            } else {
                LottieDrawable lottieDrawable = new LottieDrawable();
                LottieCompositionFactory.fromRawRes(activity, R.raw.loading).addListener(new LottieResultListener2(lottieDrawable));
                RequestOptions opts = (RequestOptions) RequestOptions.circleCropTransform().placeholder(lottieDrawable);
                Glide.with(mh.profileView)
                        .load(ChatMessageUtils.resolveIconPath(imgPath))
                        .apply(opts)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mh.profileView);
            }

            // Birth time comes from the status extras; if that is 0 or less, the "bir" field of
            // the pl JSON is tried, and a missing or malformed pl gives -1.
            long age = ChatUser.ProfileDetails.parseExtras(status).birthday;
            if (age <= 0) {
                JSONObject json = null;
                try {
                    if (!TextUtils.isEmpty(pl)) {
                        json = new JSONObject(pl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: birthday 0 and pl {"bir": 5} make age 5; a pl without "bir" makes it
                // -1.
                age = (json != null && json.has("bir")) ? json.optLong("bir", -1) : -1;
            }

            if (age != -1) {
                int realAge = AppUtils.getAgeYears(age);
                // A non-positive year count clears the text; -1 as a color is opaque white.
                if (realAge > 0) {
                    mh.stateView.setText(String.valueOf(realAge));
                    mh.stateView.setTextColor(-1);
                } else {
                    mh.stateView.setText("");
                }
            } else {
                mh.stateView.setText("");
            }

            // Negative dur selects tag variant -1, anything else 0.
            int silenceFlag = dur < 0 ? -1 : 0;
            mh.tagView.setImageDrawable(TagDrawable.create(activity, silenceFlag));

            SpannableStringBuilder sb = AppUtils.buildEmojiText(activity, name);
            mh.nameView.setText(sb);

            int leftDrawable = 0;
            if (UserEvent.isSilentOp(pl)) {
                leftDrawable = R.drawable.super_like_sign3x;
            }

            int layoutDirectionFlag = ViewCompat.getLayoutDirection(mh.itemView);
            // 1 is View.LAYOUT_DIRECTION_RTL: the super-like sign goes on the left in RTL and on
            // the right in LTR, after the name either way; leftDrawable 0 removes any icon.
            if (mh.itemView.getLayoutDirection() == 1) {
                mh.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            } else {
                mh.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, leftDrawable, 0);
            }

            // Styles 3 are DateFormat.SHORT: a match from today shows its time, an older one its
            // date.
            CharSequence timeText = DateUtils.formatSameDayTime(created, System.currentTimeMillis(), 3, 3);
            String membersStr = activity.getString(R.string.matched_at, timeText);
            mh.timeView.setText(membersStr);

            // In selection mode unselected rows keep the remove icon's space with INVISIBLE;
            // outside it the icon is GONE.
            if (selectionMode) {
                if (selectedHinos.contains(hino)) {
                    mh.removeView.setVisibility(View.VISIBLE);
                } else {
                    mh.removeView.setVisibility(View.INVISIBLE);
                }
            } else {
                mh.removeView.setVisibility(View.GONE);
            }

            // Keeps the minimum; example: binds with created 500, 300, 400 leave 300.
            if (created < latestMatchTime || latestMatchTime == 0) {
                latestMatchTime = created;
            }

            // Binding the last row asks for matches since the oldest time seen, and loadMatches
            // ignores it while a fetch holds pendingLoadTime. The listener must be a
            // ForwardCallback wrapping a MatchFragment.
            if (cursor.isLast() && listener != null) {
                long loadTime = latestMatchTime;
                MatchFragment.loadMatchesSince((MatchFragment) ((ForwardCallback) listener).target, loadTime);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_match, parent, false);
            MatchViewHolder holder = new MatchViewHolder(view);
            view.setOnClickListener(new ItemClickListener(this, holder));
            view.setOnLongClickListener(new LongClickListener(this, holder));
            return holder;
        }

        /**
         * Opens UnmatchDialog for the holder's row; -1 is RecyclerView.NO_POSITION, and that or a
         * position off the cursor does nothing.
         */
        public static void showUnmatchDialog(MatchAdapter adapter, MatchViewHolder holder) {
            adapter.getClass();
            int position = holder.getAdapterPosition();
            if (position == -1) return;
            if (adapter.cursor.moveToPosition(position)) {
                adapter.cursor.getLong(adapter.cursor.getColumnIndex("_id"));
                String hino = adapter.cursor.getString(adapter.cursor.getColumnIndex("hino"));
                String name = adapter.cursor.getString(adapter.cursor.getColumnIndex("name"));
                new UnmatchDialog(adapter.activity, name, new RuleWriter(0, adapter, hino)).show();
            }
        }

        /**
         * Result 0 removes the contact and the messages for hino from local storage; other results
         * change nothing.
         */
        public static void deleteLocalMatch(MatchAdapter adapter, String hino, int result) {
            if (result == 0) {
                Activity ctx = adapter.activity;
                ChatDataHelper.deleteContact(ctx.getContentResolver(), hino);
                ChatDataHelper.deleteMessages(ctx, hino);
            } else {
                adapter.getClass();
            }
        }

        /**
         * Only result 0, the code UnmatchDialog.confirm sends, starts the server unlink;
         * MultiCallback2 receives its outcome.
         */
        public static void deleteMatchRemote(MatchAdapter adapter, String hino, int result) {
            adapter.getClass();
            if (result == 0) {
                UnlinkRequest.requestUnlink(
                        adapter.activity,
                        hino,
                        new MultiCallback2(adapter, hino));
            }
        }

        static HashSet<String> getSelectedSet(MatchAdapter adapter) {
            return adapter.selectedHinos;
        }

        static boolean isSelecting(MatchAdapter adapter) {
            return adapter.selectionMode;
        }

        static Activity getActivity(MatchAdapter adapter) {
            return adapter.activity;
        }
    }
}
