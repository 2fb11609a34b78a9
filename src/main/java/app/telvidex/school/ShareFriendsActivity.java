/*
 * Receives an image shared by ACTION_SEND and shows the user's matches from the matches provider,
 * fetching more from the server when the list reaches its end. onCreate keeps the shared URI in a
 * static field and sends users without a rank to MainActivity. Otherwise it binds MatchAdapter to
 * the cursor from MatchViewModel. An empty cursor, or binding the last row, calls fetchMatches.
 * That method uses lastMatchTime to allow one request at a time, runs MatchFetchTask on
 * AccountManager's executor, and inserts new contacts before handing the results to the UI thread.
 * Static fields and package accessors share the pending share, ChatManager and image URI with
 * helper classes.
 */
package app.telvidex.school;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.chat.model.UserEvent;
import app.cursor.FilteredCursorLoader;
import app.cursor.FilteredCursorViewModel;
import app.match.ApiBase;
import app.matchapi.MatchFetchTask;
import app.provider.MatchesUris;
import provider.MessagesUris;
import app.task.DelayedTask;
import callback.ResultCallback;

import java.text.DateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ShareFriendsActivity extends AppCompatActivity {
    private MatchAdapter matchAdapter;
    /**
     * Read and written only through getPendingShare and setPendingShare; it stays null until a
     * caller sets it.
     */
    private static ChatUser pendingShare = null;
    private static ChatManager sharedPayload;
    /**
     * This static state outlives the activity instance: the URI is overwritten only by a matching
     * share intent, so a later launch without one still sees the earlier value.
     */
    private static Uri sharedImageUri;
    /**
     * Request state for fetchMatches: -1 means idle and lets a request start, -3 marks a fetch
     * deferred for lack of a session, and any other value is the sinceFrom of the request in
     * flight.
     */
    private long lastMatchTime = -1L;
    /**
     * Gives the activity the loader made by createLoader; because it is obtained through
     * ViewModelProvider, the same loader survives configuration changes.
     */
    public static final class MatchViewModel extends FilteredCursorViewModel {
        public MatchViewModel(Application application) {
            super(application);
        }

        final public FilteredCursorLoader getCursorLiveData() {
            return loader;
        }

        @Override
        protected final FilteredCursorLoader createLoader(Application application) {
            return new MatchCursorLiveData(getApplication());
        }
    }

    /**
     * Loader for the match list: it queries MatchesUris with a null projection, and it reloads
     * when anything under MessagesUris changes rather than the matches URI itself.
     */
    public static final class MatchCursorLiveData extends FilteredCursorLoader.DefaultFilteredLoader {
        public MatchCursorLiveData(Application app) {
            super(app);
        }
        @Override
        public final String[] getProjection() {
            return null;
        }

        /**
         * Called when the data gains its first active observer; the content observer covers the
         * messages URI and its descendants, and reload(true) brings the list up to date right
         * away.
         */
        @Override
        protected final void onActive() {
            getContext().getContentResolver().registerContentObserver(
                    MessagesUris.CONTENT_URI, true, getContentObserver());
            reload(true);
        }

        /**
         * Unregistering here pairs with onActive, so no content change triggers a reload while
         * nothing observes the list.
         */
        @Override
        protected final void onInactive() {
            super.onInactive();
            getContext().getContentResolver().unregisterContentObserver(getContentObserver());
        }

        @Override
        public final Uri getUri() {
            return MatchesUris.CONTENT_URI.buildUpon().build();
        }
    }

    public static final class MatchViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView avatarView;
        public final TextView stateView;
        public final TextView timeView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_matchname);
            avatarView = itemView.findViewById(R.id.item_matchprofile);
            timeView = itemView.findViewById(R.id.matchtime_tv);
            stateView = itemView.findViewById(R.id.matchstate_tv);

        }
    }

    /**
     * Adapter over the raw match cursor: rows are read straight from the cursor in
     * onBindViewHolder, views come from item_match, and binding the last row asks the activity for
     * older matches.
     */
    public static final class MatchAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private final Activity activity;
        private OnLastItemListener itemListener;
        /**
         * Oldest created time bound so far, with 0 meaning no row has been bound; swapCursor does
         * not clear it, so it covers every row bound since the adapter was made.
         */
        private long lastMatchTime = 0L;

        /**
         * Marker type; setOnLastItemListener stores a MultiCallbackListener here, and
         * onBindViewHolder casts that listener's target to the activity.
         */
        public interface OnLastItemListener {
        }

        public MatchAdapter(Activity parent) {
            activity = parent;
            inflater = LayoutInflater.from(parent);
        }

        static Activity getActivity(MatchAdapter adapter) {
            return adapter.activity;
        }

        public final void setOnLastItemListener(MultiCallbackListener itemListener) {
            this.itemListener = itemListener;
        }

        public Cursor cursor = null;

        /**
         * The field changes at once, even off the UI thread, while runOnUiThread either runs the
         * SwitchTaskRunnable immediately on the UI thread or posts it there.
         */
        public final void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            final Runnable task = new SwitchTaskRunnable(this, 6);
            activity.runOnUiThread(task);
        }

        @Override
        public final int getItemCount() {
            // A null or closed cursor counts as empty, so the list shows no rows instead of
            // reading a closed cursor.
            return (cursor == null || cursor.isClosed()) ? 0 : cursor.getCount();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
            MatchViewHolder holder = (MatchViewHolder) h;
            final Cursor c = cursor;
            c.moveToPosition(i);
            c.getString(c.getColumnIndex("hino"));
            String name = c.getString(c.getColumnIndex("name"));
            long time = c.getLong(c.getColumnIndex("created"));
            String uiName = c.getString(c.getColumnIndex("img"));
            c.getInt(c.getColumnIndex("dur"));
            c.getInt(c.getColumnIndex("gender"));
            String extra = c.getString(c.getColumnIndex("pl"));
            String state = c.getString(c.getColumnIndex("status"));
            final Context a = activity;

            ImageView avatarView = holder.avatarView;
            // With an image name, Glide loads the resolved path with the Lottie loading animation
            // as placeholder and a cross-fade. With no name, ChatDataHelper.ensureTracking runs
            // and the default avatar is set.
            if (!TextUtils.isEmpty(uiName)) {
                // Animated placeholder while the avatar loads
                com.airbnb.lottie.LottieDrawable loadingDrawable = new com.airbnb.lottie.LottieDrawable();
                com.airbnb.lottie.LottieCompositionFactory.fromRawRes(a, R.raw.loading).addListener(new AnimationLoadListener(loadingDrawable));
                com.bumptech.glide.request.RequestOptions options = (com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().placeholder(loadingDrawable);
                com.bumptech.glide.Glide.with(avatarView).load(ChatMessageUtils.resolveIconPath(uiName)).apply(options)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(avatarView);
            } else {
                ChatDataHelper.ensureTracking(a);
                avatarView.setImageResource(R.drawable.avatar_unknown_default);
            }
            // The birthday comes first from the status column; when that gives zero or less, the
            // bir field of the pl JSON is used instead. For example, status without a birthday and
            // pl of {"bir": 5} give bd 5, while an empty, unparsable or bir-less pl gives -1.
            long bd = ChatUser.ProfileDetails.parseExtras(state).birthday;
            if (bd <= 0L) {
                JSONObject jExtra = null;
                try {
                    if (!TextUtils.isEmpty(extra)) {
                        jExtra = new JSONObject(extra);
                    }
                } catch (Exception e1) {
                    //  fail to parse json object
                    e1.printStackTrace();
                }
                bd = (jExtra != null && jExtra.has("bir"))
                        ? jExtra.optLong("bir", -1)
                        : -1;
            }
            // Only -1 skips the age; any other value goes to getAgeYears, and the label stays
            // empty unless the resulting age is positive.
            if (bd != -1) {
                int age = AppUtils.getAgeYears(bd);
                if (age > 0) {
                    holder.stateView.setText(String.valueOf(age));
                    holder.stateView.setTextColor(Color.WHITE);
                } else {
                    holder.stateView.setText("");
                }
            } else {
                holder.stateView.setText("");
            }

            SpannableStringBuilder ssb = AppUtils.buildEmojiText(a, name);
            holder.nameView.setText(ssb);
            // The super-like sign goes on the left in right-to-left rows and on the right
            // otherwise, so it always follows the name in reading order. A drawable of 0 removes
            // any icon left on a recycled row.
            int drawable = UserEvent.isSilentOp(extra)?R.drawable.super_like_sign3x:0;
            if (holder.itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            }else{
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
            }

            String sTime = a.getString(R.string.matched_at,
                    DateUtils.formatSameDayTime(time, System.currentTimeMillis(),
                            DateFormat.SHORT, DateFormat.SHORT));
            holder.timeView.setText(sTime);
            // Keeps the smallest created time; for example, rows bound with times 500, 300 and 400
            // leave 300.
            if (time < lastMatchTime || lastMatchTime == 0L) {
                lastMatchTime = time;
            }
            // Binding the last row asks for matches older than the oldest one shown. The cast
            // requires the listener to be a MultiCallbackListener whose target is this activity.
            // Repeated binds do not start duplicate requests while lastMatchTime is not -1.
            if (c.isLast() && itemListener != null) {
                requestMatches((ShareFriendsActivity) ((MultiCallbackListener) itemListener).target, lastMatchTime);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup ext, int i) {
            View convertView = inflater.inflate(R.layout.item_match, ext, false);
            final MatchViewHolder holder = new MatchViewHolder(convertView);

            convertView.setOnClickListener(new ShareFriendsItemClickListener(this, holder));
            return holder;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefriends);
        AppUtils.setStatusBarTransparent(this, false);
        Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Only an ACTION_SEND intent carrying EXTRA_STREAM sets the static URI; an exception while
        // reading the parcelable is swallowed and leaves the earlier value.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && extras != null &&
                extras.containsKey(Intent.EXTRA_STREAM)) {
            try {
                sharedImageUri = extras.getParcelable(Intent.EXTRA_STREAM);
            } catch (Exception e) {
                e.toString();
            }
        }

        // Not logged in: go to the main screen instead
        if (AppPrefs.isUnranked(this)) {
            Toast.makeText(this, R.string.login_to_enjoy, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("isSharePic", true);
            startActivity(i);
            finish();
        } else {
            // The ChatManager singleton is kept statically for code that reads it through
            // getSharedPayload.
            sharedPayload = ChatManager.getInstance();

            final View emptyMatch = findViewById(R.id.tv_empty_match);
            final RecyclerView matchList = findViewById(R.id.match_list);
            final LinearLayoutManager lm = AppUtils.createLayoutManager();
            lm.setOrientation(1); // vertical
            matchList.setLayoutManager(lm);
            matchAdapter = new MatchAdapter(this);
            matchAdapter.setOnLastItemListener(new MultiCallbackListener(this, 5));
            matchList.setAdapter(matchAdapter);

            final ShareFriendsActivity activity = this;
            // The observer is tied to this activity's lifecycle. Each new cursor first triggers a
            // fetch from 0 if it is empty, then updates the empty view, and only then is handed to
            // the adapter.
            new androidx.lifecycle.ViewModelProvider(this)
                    .get(MatchViewModel.class)
                    .getCursorLiveData().observe(this, cursor -> {

                        if (cursor != null && cursor.getCount() == 0) activity.fetchMatches(0L);
                        // The empty view shows for a null, closed or empty cursor, which are the
                        // same cases in which getItemCount returns 0.
                        emptyMatch.setVisibility(cursor == null
                                || cursor.isClosed()
                                || cursor.getCount() == 0
                                ? View.VISIBLE
                                : View.GONE);
                        matchAdapter.swapCursor(cursor);
                    });
        }
        // The close button is wired in both branches, and its finish() uses the overridden exit
        // animation.
        ImageView close_iv = findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Package accessors for the static share state and for fetchMatches, for helper classes that
     * hold an activity reference; requestMatches and loadMatches both forward unchanged.
     */
    static ChatManager getSharedPayload() {
        return sharedPayload;
    }

    static Uri getSharedImageUri() {
        return sharedImageUri;
    }

    static ChatUser getPendingShare() {
        return pendingShare;
    }

    static void setPendingShare(ChatUser pendingShare) {
        ShareFriendsActivity.pendingShare = pendingShare;
    }

    public static void requestMatches(ShareFriendsActivity activity, long lastMatchTime) {
        activity.fetchMatches(lastMatchTime);
    }

    static void loadMatches(ShareFriendsActivity activity, long lastMatchTime) {
        activity.fetchMatches(lastMatchTime);
    }

    /**
     * Any value other than -1 keeps fetchMatches from starting a request until the state is set
     * back to -1.
     */
    static void setLastMatchTime(ShareFriendsActivity activity, long lastTime) {
        activity.lastMatchTime = lastTime;
    }

    /**
     * Has three outcomes. Without a session it marks -3 and queues a ResetHolder stamped with the
     * current time, whose task posts ShareFriendsResetRunnable with sinceFrom to the UI thread.
     * With a session and lastMatchTime at -1 it starts one request. Otherwise it does nothing, so
     * a second call while a request is in flight is dropped.
     */
    private void fetchMatches(final long sinceFrom) {
        final ExecutorService es = AccountManager.executor;
        if (!TrackingInstant.hasSession()) {
            lastMatchTime = -3L;
            AccountManager.enqueueCallback(new ResetHolder(this, System.currentTimeMillis()) {
                @Override
                public final void execute() {
                    final Runnable task = new ShareFriendsResetRunnable(this, sinceFrom);
                    runOnUiThread(task);
                }
            });
        } else if (lastMatchTime == -1L) {
            // Storing sinceFrom marks the request as in flight before anything runs on the
            // executor; for example, a call with 0 moves the state from -1 to 0.
            lastMatchTime = sinceFrom;
            final ResultCallback callback = new MatchCallback() {
                @Override
                public final void onResult(int what, Object result) {
                    // A null result only sets lastMatchTime back to -1 on the UI thread.
                    // Contacts are inserted only if their userId is not already present, on the
                    // callback's thread and before the UI hand-off.
                    if (result != null) {
                        final List<UserEvent> ues = (List<UserEvent>) result;
                        for (UserEvent ue : ues) {
                            if (!ChatDataHelper.contactExists(getContentResolver(), ue.userId)) {
                                ChatDataHelper.insertContact(getContentResolver(), ue);
                            }
                        }
                        final ShareFriendsActivity a = ShareFriendsActivity.this;
                        final Runnable r = new MultiTaskRunnable(1, this, ues);
                        a.runOnUiThread(r);
                    } else {
                        runOnUiThread(() -> lastMatchTime = -1L);
                    }
                }
            };
            // When ApiBase.checkReady refuses, the state goes back to -1 so a later call can try
            // again. Otherwise MatchFetchTask runs on AccountManager's executor and reports to the
            // callback.
            if (ApiBase.checkReady(this, callback)) {
                AccountManager.executor.execute(new MatchFetchTask(this, sinceFrom, callback));
            } else {
                lastMatchTime = -1L;
            }
        }
    }

    /**
     * The DelayedTask that fetchMatches queues while there is no session. It keeps the activity,
     * which ShareFriendsResetRunnable reads.
     */
    abstract static class ResetHolder extends DelayedTask {
        final ShareFriendsActivity activity;

        ResetHolder(ShareFriendsActivity activity, long time) {
            super(time);
            this.activity = activity;
        }
    }

    /**
     * The callback of the match request in fetchMatches. MultiTaskRunnable case 1 reads its
     * activity.
     */
    abstract class MatchCallback implements ResultCallback {
        final ShareFriendsActivity activity = ShareFriendsActivity.this;
    }

    /**
     * Every finish, including the close button and the redirect for users without a rank, ends
     * with the slide_down_share exit animation and no enter animation.
     */
    @Override
    final public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down_share);
    }
}
