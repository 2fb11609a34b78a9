/*
 * Shows the conversation list as a RecyclerView whose rows come from a conversation cursor loaded
 * through MessageViewModel and MessageLoader. The loader reloads whenever the chat or messages
 * content URIs change. Two activity-scoped view models feed extra data: match data mapped to a
 * set, and contact-list data switch-mapped to another LiveData. Each source has an observer built
 * around the shared MessageAdapter. The adapter's update methods post runnables to the UI thread,
 * and its static setters store the cursor, id set or badge counts and rebind every row.
 */
package app.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.account.AppPrefs;
import app.account.ChatManager;
import app.account.ChatMessageUtils;
import app.account.ChatDataHelper;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.chat.model.NewsItem;
import app.cursor.FilteredCursorLoader;
import app.cursor.FilteredCursorViewModel;
import app.telvidex.school.MessageActivity;
import app.telvidex.school.R;
import app.match.InstantFetchRequest;

import badge.BadgeDrawable;
import callback.OpenChatCallback;

import com.velbetro.sayhi.ChatActivity;

import config.AppConstants;
import provider.ChatContract;
import provider.MessageUris;
import provider.MessagesUris;
import viewholder.MessageViewHolder;

import java.text.DateFormat;
import java.util.Set;

public class MessageFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    /**
     * Observers are tied to the view lifecycle owner, so they are removed when the fragment's view
     * is destroyed rather than when the fragment is.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View vgBase = getView();
        final View emptyView = vgBase.findViewById(R.id.tv_empty_msg);
        final MessageAdapter adapter = new MessageAdapter(getActivity());

        // Setup Message List
        final RecyclerView messageList = (RecyclerView) vgBase.findViewById(R.id.message_list);
        getActivity();
        messageList.setLayoutManager(AppUtils.createLayoutManager());
        messageList.setAdapter(adapter);

        // Main message data
        new ViewModelProvider(this).get(MessageViewModel.class).getRepository().observe(getViewLifecycleOwner(), new CursorVisibilityObserver(emptyView, adapter, defaultType));

        // The message view model above is scoped to this fragment, but the match and contact-list
        // view models come from the activity, so they are shared with any other fragment of that
        // activity. map runs on the main thread for each new match value and hands SetObserver the
        // resulting set.
        Transformations.map(new ViewModelProvider(getActivity()).get(MatchFragment.MatchViewModel.class).getDataSource(),
                new CursorToSetMapper(defaultType)::invoke
        ).observe(getViewLifecycleOwner(), new SetObserver(defaultType, adapter));

        // switchMap replaces the inner LiveData each time the contact list emits, so
        // LiveDataObserver only sees values from the latest inner source.
        Transformations.switchMap(new ViewModelProvider(getActivity()).get(MessageActivity.ContactListViewModel.class).getContactListData(),
                (Function) new CursorLiveDataMapper(defaultType)::invoke
        ).observe(getViewLifecycleOwner(), new LiveDataObserver(defaultType, adapter));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * The only view type the adapter creates holders for; any other type makes onCreateViewHolder return null.
     */
    public static final int defaultType = 0;

    /**
     * Binds conversation rows from a cursor and adds two optional extras: a set of ids whose names
     * get a super-like sign, and unread badge counts. All three start null. Rows skip a missing
     * extra, and getItemCount reports zero until a usable cursor arrives.
     */
    public static final class MessageAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Activity activity;
        private Cursor cursor;

        private LongSparseArray<Integer> badges;
        private Set<String> superLikedIds = null;

        public MessageAdapter(FragmentActivity a) {
            activity = a;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MessageViewHolder vh = null;
            switch (viewType) {
                case defaultType:
                    final View v = inflater.inflate(R.layout.item_message, parent, false);
                    final ViewGroup vg = (ViewGroup) v;
                    vh = new MessageViewHolder(vg);
                    vh.icon = (ImageView) vg.findViewById(android.R.id.icon);
                    vh.removeButton = vg.findViewById(R.id.bt_remove);
                    vh.nameView = (TextView) vg.findViewById(android.R.id.text1);
                    vh.messageView = (TextView) vg.findViewById(android.R.id.title);
                    vh.lastSeenView = (TextView) vg.findViewById(R.id.tv_last_seen);
                    vh.unreadView = (ImageView) vg.findViewById(R.id.iv_unread_view);
                    vg.setTag(vh);
                    ((ImageView) vh.removeButton).setImageResource(R.drawable.img_checked);
                    v.setOnClickListener(new OpenChatClickListener(this, vh));
                    break;
            }
            return vh;
        }

        /**
         * The call is dropped silently when the activity is missing, finishing or destroyed.
         * Otherwise the cursor travels in DispatchRunnable with code 1 on the UI thread, where
         * RecyclerView changes must happen.
         */
        public final void updateCursor(Cursor c) {
            final Activity a = activity;
            if (a == null || a.isFinishing() || a.isDestroyed()) {
                return;
            }
            a.runOnUiThread(new DispatchRunnable(1, this, c));
        }

        /**
         * Uses the same guard as updateCursor; the id set travels in DispatchRunnable with code 3.
         */
        public final void updateSuperLikedIds(Set<String> result) {
            final Activity a = activity;
            if (a == null || a.isFinishing() || a.isDestroyed()) {
                return;
            }
            a.runOnUiThread(new DispatchRunnable(3, this, result));
        }

        /**
         * Uses the same guard again; badge counts travel in BadgeCountsRunnable with code 2.
         */
        public final void updateBadges(final LongSparseArray<Integer> badges) {
            final Activity a = activity;
            if (a == null || a.isFinishing() || a.isDestroyed()) {
                return;
            }
            a.runOnUiThread(new BadgeCountsRunnable(2, this, badges));
        }

        /**
         * Reads each column by name for the row at pos. The cursor is non-null and open here,
         * because otherwise getItemCount returns zero and nothing is bound.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh0, int pos) {
            final MessageViewHolder vh = (MessageViewHolder) vh0;
            cursor.moveToPosition(pos);

            // The numeric _id becomes a String once. It is reused for the message-center check,
            // the super-like lookup, the peer setting and the badge key.
            final String fId = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
            String displayName = cursor.getString(cursor.getColumnIndex("name"));
            final String fileName = cursor.getString(cursor.getColumnIndex("img"));
            final long uType = cursor.getLong(cursor.getColumnIndex("ut"));
            final short msgType = cursor.getShort(cursor.getColumnIndex("myself"));
            final String msgBody = cursor.getString(cursor.getColumnIndex("note"));
            final long timeStamp = cursor.getLong(cursor.getColumnIndex("created"));
            // A null note becomes an empty string, so the type detection and text builders below
            // receive a non-null body.
            final String bodyStr = msgBody == null ? "" : msgBody;

            // An empty icon name gets the bundled unknown avatar. Otherwise Glide loads the
            // resolved path, crops it to a circle and shows the looping Lottie animation as a
            // placeholder.
            if (ChatMessageUtils.isEmptyIcon(fileName)) {
                final int defIcon = R.drawable.avatar_unknown_default;
                ChatDataHelper.ensureTracking(activity);
                final int apiLevel = AppConstants.apiLevel;
                vh.icon.setImageDrawable(activity.getResources().getDrawable(defIcon));
            } else {
                // Lottie loading animation used as the placeholder while the avatar loads
                final LottieDrawable drawable = new LottieDrawable();
                // A new drawable is made on every bind, and the listener fills and starts it only
                // after the raw loading resource has loaded.
                LottieCompositionFactory.fromRawRes(activity, R.raw.loading).addListener(new LottieResultListener3(drawable));
                final RequestOptions options = (RequestOptions) RequestOptions.circleCropTransform().placeholder(drawable);
                Glide.with(activity).load(ChatMessageUtils.resolveIconPath(fileName)).apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade()).into(vh.icon);
            }

            // The fixed id 10003 shows the message-center label. Otherwise bit 4 of ut picks the
            // banned label: ut 5 gives 5 & 4 = 4 and shows account_banned, while ut 3 gives 0 and
            // shows the stored name.
            vh.nameView.setText("10003".equals(fId)
                    ? activity.getString(R.string.message_center)
                    : (uType & 4) == 0 ? displayName : activity.getString(R.string.account_banned));

            // Holders are recycled, so the else branch must clear any sign a previous row left on
            // the name.
            if (superLikedIds != null && superLikedIds.contains(fId)) {
                final int compatValue = ViewCompat.getLayoutDirection(vh.itemView);
                // super_like puts the sign on the absolute left in right-to-left layouts and on
                // the right otherwise, which is after the name in reading order.
                super_like(vh.itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL, vh);
            } else {
                vh.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // A myself value above 2 counts as sent: 4 marks failed, 5 sending, and any other
            // value such as 3 plain sent. Values of 2 or less count as received and get no status
            // icon.
            final boolean sent = msgType > 2;
            final TextView output = vh.messageView;
            // The detected type picks a fixed label or a rendered text. Only type 0 shows the body
            // itself, with emoji processing, type 24 writes the view through bindCallLabel, and
            // unknown types show an empty line.
            switch (ChatMessageUtils.getMessageType(bodyStr)) {
                case 11:
                    output.setText(activity.getText(R.string.please_update_to_see));
                    break;
                case 28:
                    output.setText(R.string.gif);
                    break;
                case 12:
                    if (sent) output.setText(activity.getString(R.string.winks_send));
                    else output.setText(activity.getString(R.string.winks_receive));
                    break;
                case 3:
                    output.setText(activity.getString(R.string.type_pic));
                    break;
                case 22:
                    output.setText(R.string.checkout_people_nearby);
                    break;
                // If parsing fails the exception is printed and the text view shows an empty
                // line.
                case 13:
                    try {
                        NewsItem item = NewsItem.parseCached(bodyStr);
                        output.setText(item.getDisplayText(activity));
                    } catch (Exception e) {
                        e.printStackTrace();
                        output.setText("");
                    }
                    break;
                case 4:
                    String vbString = activity.getResources().getString(R.string.got_new_match);
                    output.setText(AppUtils.buildEmojiText(activity, vbString));
                    break;
                case 24:
                    ChatMessageUtils.bindCallLabel(activity, output, bodyStr, false);
                    break;
                case 6:
                    output.setText(ChatMessageUtils.getSystemMessageText(activity, bodyStr));
                    break;
                case 0:
                    output.setText(AppUtils.buildEmojiText(activity, bodyStr));
                    break;
                default:
                    output.setText("");
            }
            output.setVisibility(View.VISIBLE);

            int sentIcon = -1;
            if (sent) {
                switch (msgType) {
                    case 4:
                        sentIcon = R.drawable.msg_stat_failed;
                        break;
                    case 5:
                        sentIcon = R.drawable.msg_stat_sending;
                        break;
                    default:
                        sentIcon = R.drawable.msg_stat_sent;
                }
            }

            // sentIcon stays -1 for received rows, which clears the start drawable so a recycled
            // row loses its old status icon.
            if (sentIcon != -1) {
                final int apiLevel = AppConstants.apiLevel;
                AppUtils.setStartDrawable(vh.messageView, sentIcon == 0 ? null
                        : activity.getResources().getDrawable(sentIcon));
            } else {
                AppUtils.setStartDrawable(vh.messageView, null);
            }

            // A zero timestamp shows the "recently" text. Otherwise formatSameDayTime shows only
            // the time for a timestamp on today's date and a short date for older ones.
            if (timeStamp == 0) {
                vh.lastSeenView.setText(R.string.last_seen_recently);
            } else {
                final CharSequence ts = DateUtils.formatSameDayTime(timeStamp, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT);
                vh.lastSeenView.setText(ts.toString());
            }

            // When the peer setting for this id is off, the notification_off drawable sits at the
            // start of the time view. The else branch clears it for recycled holders.
            if (!AppPrefs.isPeerSettingOn(activity, fId)) {
                vh.lastSeenView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.notification_off, 0, 0, 0);
            } else {
                vh.lastSeenView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            vh.removeButton.setVisibility(View.GONE);
            vh.lastSeenView.setVisibility(View.VISIBLE);

            // Badges are looked up by fId.hashCode() widened to long, so whoever fills the array
            // must key it the same way. The count is passed to BadgeDrawable, and a missing key
            // clears the background.
            if (badges != null && badges.containsKey(fId.hashCode())) {
                vh.unreadView.setBackground(BadgeDrawable.create(activity, (Integer) badges.get(fId.hashCode(), null)));
            } else {
                vh.unreadView.setBackground(null);
            }
        }

        @Override
        public final int getItemCount() {
            // Returns zero for a null or closed cursor, which keeps onBindViewHolder and
            // openChat's row access away from it.
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }

        private void super_like(boolean isRelay, MessageViewHolder vh) {
            if (isRelay) {
                vh.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_like_sign3x, 0, 0, 0);
            } else {
                vh.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.super_like_sign3x, 0);
            }
        }

        /**
         * Stores the counts and rebinds every row; any exception is printed rather than thrown.
         */
        public static void setBadges(MessageAdapter adapter, LongSparseArray<Integer> result) {
            try {
                adapter.badges = result;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing for a holder with no adapter position (-1) or when there is no cursor. A
         * locally known user launches ChatActivity at once with its userId. Otherwise the raw id
         * goes into the extra, and the launch is left to OpenChatCallback after a background
         * fetch.
         */
        public static void openChat(MessageAdapter adapter, final MessageViewHolder vh) {
            final int position = vh.getAdapterPosition();
            if (position != -1 && adapter.cursor != null) {
                adapter.cursor.moveToPosition(position);
                final String fId = String.valueOf(adapter.cursor.getLong(adapter.cursor.getColumnIndex("_id")));
                final ChatUser chatUser = ChatManager.getInstance().findUser(adapter.activity.getContentResolver(), fId);
                final Intent intent = new Intent(adapter.activity, ChatActivity.class);
                intent.putExtra("app.him.dt", chatUser == null ? fId : chatUser.userId);
                if (chatUser == null) {
                    InstantFetchRequest.fetchInBackground(adapter.activity, fId, new OpenChatCallback(adapter, intent));
                } else {
                    adapter.activity.startActivity(intent);
                    // ActivityFinisher.afterStart follows every launch, here and in launchIntent.
                    ActivityFinisher.afterStart(adapter.activity);
                }
            }
        }

        /**
         * Only result code 0 launches, through DeferredTask on the UI thread; any other code drops
         * the intent without notice.
         */
        public static void launchAfterCheck(MessageAdapter adapter, Intent intent, int protocolCode) {
            if (protocolCode == 0) {
                adapter.activity.runOnUiThread(new DeferredTask(1, adapter, intent));
            }
        }

        /**
         * Starts the intent right away on the calling thread, with no result check.
         */
        public static void launchIntent(MessageAdapter adapter, Intent intent) {
            adapter.activity.startActivity(intent);
            ActivityFinisher.afterStart(adapter.activity);
        }

        /**
         * Stores the id set and rebinds every row, printing any exception.
         */
        public static void setSuperLikedIds(MessageAdapter adapter, Set<String> friendIds) {
            try {
                adapter.superLikedIds = friendIds;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Swaps in the cursor and rebinds every row; exceptions are printed, not thrown.
         */
        public static void setCursor(MessageAdapter a, Cursor c) {
            try {
                a.cursor = c;
                a.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads conversations from CONVERSATION_URI and reloads while active whenever the chat or
     * messages URIs report a change.
     */
    public static final class MessageLoader extends FilteredCursorLoader.DefaultFilteredLoader {
        public MessageLoader(Application application) {
            super(application);
        }

        @Override
        public final String[] getProjection() {
            return null;
        }

        @Override
        public final Uri getUri() {
            // buildUpon().build() returns an equal Uri as a new instance on each call.
            return MessageUris.CONVERSATION_URI.buildUpon().build();
        }

        /**
         * One observer watches both URIs and their descendants. The single unregister in
         * onInactive relies on getContentObserver returning the same observer each time.
         */
        @Override
        protected final void onActive() {
            getContext().getContentResolver().registerContentObserver(ChatContract.CONTENT_URI, true, getContentObserver());
            getContext().getContentResolver().registerContentObserver(MessagesUris.CONTENT_URI, true, getContentObserver());
            // Observers are unregistered while inactive, so reloading on each activation picks up
            // changes made in the meantime.
            reload(true);
        }

        @Override
        protected final void onInactive() {
            super.onInactive();
            getContext().getContentResolver().unregisterContentObserver(getContentObserver());
        }
    }

    /**
     * Supplies MessageLoader through the createLoader hook, and getRepository exposes that loader
     * for the fragment to observe.
     */
    public static final class MessageViewModel extends FilteredCursorViewModel {
        @Override
        protected final FilteredCursorLoader createLoader(Application application) {
            return new MessageLoader(application);
        }

        public final FilteredCursorLoader getRepository() {
            return loader;
        }

        public MessageViewModel(Application application) {
            super(application);
        }
    }
}
