/*
 * Answers requests from paired wearable nodes and pushes updates to them over the Wearable data
 * layer. onCreate builds and connects one GoogleApiClient that every send path shares, and
 * onDestroy disconnects it. onMessageReceived switches on the message path: a version check, the
 * recent-session list, image files sent over channels, the chat history of one session, and a
 * reply typed on the watch that is forwarded to DirectReplyActivity. Replies are JSON text as
 * bytes, built from the sessions and messages content providers; avatar and image names are sent
 * only when the file exists under CdnConfig.secondaryKey. onStartCommand lets the app push
 * new-message and toast notices, which it hands to callback objects after a capability lookup.
 */
package app.telvidex.hi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.receiver.DirectReplyActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.format.DateUtils;
import app.account.CdnConfig;
import app.account.ChatManager;
import app.account.ChatMessageUtils;
import app.chat.model.ChatUser;
import provider.MessagesUri;
import provider.SessionsUri;
import app.async.TextBuilder;

public class AHADataLayerListenerService extends WearableListenerService {
    /**
     * One client shared by every send path, including the package callbacks through getApiClient;
     * it is assigned in onCreate, so it is null until then.
     */
    private GoogleApiClient apiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Wearable.API);
        builder.addConnectionCallbacks(new ConnectionCallbacksListener());
        builder.addOnConnectionFailedListener(new ConnectionFailedListener());
        apiClient = builder.build();
        // connect() only starts the connection, which completes asynchronously; the two listeners
        // receive its outcome.
        apiClient.connect();
    }

    @Override
    public void onDestroy() {
        // Releases the connection opened in onCreate; it relies on apiClient having been assigned
        // there.
        apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onCapabilityChanged(final CapabilityInfo capabilityInfo) {
        for (final Node node : (HashSet<Node>) (HashSet) capabilityInfo.getNodes()) {
            node.getDisplayName();
            node.getId();
            node.isNearby();
        }
    }

    @Override
    public void onConnectedNodes(List<Node> list) {
        for (final Node node : list) {
            node.getDisplayName();
            node.getId();
            node.isNearby();
        }
    }

    public void g() {
    	
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        messageEvent.getClass();
        final int size = messageEvent.getData().length;
        final String path;
        final String nodeId;
        
        if(Looper.myLooper() == Looper.getMainLooper()) {
        	
        }
        
        // The path is assigned inside the first comparison and reused by every later branch; a
        // path that matches no branch gets no reply.
        if ((path = messageEvent.getPath()).equals("/check_version")) {
            nodeId = messageEvent.getSourceNodeId();
            // Replies on the same path with the JSON {"v":1} from newVerPayload, sent straight to
            // the requesting node without a capability lookup.
            Wearable.MessageApi.sendMessage(apiClient, nodeId, "/check_version", newVerPayload());
        } else if (path.equals("/recent_session")) {
            nodeId = messageEvent.getSourceNodeId();
            // Builds the session list on the calling thread; a null result, from a JSONException,
            // means no reply is sent.
            byte[] respData = getRecentSessionsPayload(this);
            if (respData != null) sendReply(apiClient, "recent_chat_active", nodeId, path, respData);
        } else if (path.equals("/image/")) {
            // send the requested photos to the node
            final String body = new String(messageEvent.getData());
            nodeId = messageEvent.getSourceNodeId();
            try {
                // The body is a JSON array of file names relative to CdnConfig.secondaryKey, for
                // example ["a.jpg","b.jpg"] gives two lookups; a body that doesn't parse is logged
                // and nothing is sent.
                final JSONArray array = new JSONArray(body);
                for (int count = array.length(), j = 0; j < count; ++j) {
                    final String fileName = array.getString(j);
                    final File file = new File(CdnConfig.secondaryKey, fileName);
                    File file2;
                    // The canonical-path check stops names such as ../x from resolving outside the
                    // picture directory; only names that pass it and exist are streamed.
                    if (isInsidePictureDir(file) && file.exists()) {
                        file2 = file;
                    } else {
                        file2 = null;
                    }
                    if (file2 != null) {
                        // Each file gets its own channel whose path echoes the requested name;
                        // ImageSentCallback receives the open result together with the file.
                        Wearable.ChannelApi.openChannel(apiClient, nodeId, "/image/" + fileName).setResultCallback(new ImageSentCallback(this, file2));
                    } else {
                        // Each rejected or missing name is reported in its own message carrying
                        // the raw file-name bytes.
                        final String notFoundPath = "/image_not_found";
                        final byte[] bytes = fileName.getBytes();
                        Wearable.MessageApi.sendMessage(apiClient, nodeId, notFoundPath, bytes);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (path.equals("/update_chat")) {
            // The body is the session key, and the reply echoes it as "k".
            final byte[] data = getChatPayload(this, new String(messageEvent.getData()));
            nodeId = messageEvent.getSourceNodeId();
            if (data != null) sendReply(apiClient, "chat_active", nodeId, path, data);
        } else if (path.startsWith("/send/")) {
            // path suffix = session id, body = message
            final String sessionId = path.substring(6);
            final String message = new String(messageEvent.getData());
            final Intent intent = new Intent(this, DirectReplyActivity.class);
            intent.setFlags(268435456);
            // An unknown session falls back to a placeholder ChatUser so that its gender field can
            // still be read.
            ChatUser session = ChatManager.getInstance().findUser(getContentResolver(), sessionId);
            if (session == null) {
                session = new ChatUser(1, sessionId, "");
            }
            // Joins session id, gender and current time with underscores, e.g. id 42 gives
            // 42_<gender>_<millis>; the typed text goes separately in app.him.dt2.
            intent.putExtra("app.him.dt", TextBuilder.start(sessionId).append("_").append(session.gender).append("_").append(System.currentTimeMillis()).toString());
            intent.putExtra("app.him.dt2", message);
            this.startActivity(intent);
            // The acknowledgement is a 4-byte big-endian int 0 (ByteBuffer's default order), sent
            // on the fixed path "/send/" instead of the full incoming path.
            final byte[] reply = ByteBuffer.allocate(4).putInt(0).array();
            sendReply(this.apiClient, "chat_input_active", messageEvent.getSourceNodeId(), "/send/", reply);
        }
    }

    @Override
    public void onChannelOpened(final Channel channel) {
        channel.getClass();
    }

    @Override
    public void onChannelClosed(final Channel channel, final int closeReason, final int appSpecificErrorCode) {
        channel.getClass();
    }

    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        if (intent != null) {
            // Two actions are handled, action_new_msg_notify with chat_id and action_toast with
            // toast_msg; any other action only reaches super.
            if (intent.getAction().equals("action_new_msg_notify")) {
                final String stringExtra = intent.getStringExtra("chat_id");
                if (stringExtra != null) {
                    final GoogleApiClient apiClient = this.apiClient;
                    // Asks for all reachable capabilities, not one named capability, and hands the
                    // result and chat id to ChatUpdatedCallback.
                    Wearable.CapabilityApi.getAllCapabilities(apiClient, CapabilityApi.FILTER_REACHABLE).setResultCallback(new ChatUpdatedCallback(this, apiClient, stringExtra));
                }
            } else if (intent.getAction().equals("action_toast")) {
                final String stringExtra2 = intent.getStringExtra("toast_msg");
                if (stringExtra2 != null) {
                    final GoogleApiClient apiClient2 = this.apiClient;
                    // Empty text is dropped; non-empty text is wrapped as {"d": text}.
                    if (!TextUtils.isEmpty(stringExtra2)) {
                        final JSONObject jsonObject = new JSONObject();
                        byte[] bytes = null;
                        try {
                            jsonObject.put("d", stringExtra2);
                            bytes = jsonObject.toString().getBytes();
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // bytes stays null only when the put failed.
                        if (bytes != null && bytes.length != 0) {
                            Wearable.CapabilityApi.getAllCapabilities(apiClient2, CapabilityApi.FILTER_REACHABLE).setResultCallback(new ToastSentCallback(apiClient2, bytes));
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, n, n2);
    }

    // package-level access to private members
    static GoogleApiClient getApiClient(AHADataLayerListenerService service) {
        return service.apiClient;
    }

    static byte[] buildChatPayload(Context context, String s) {
        return getChatPayload(context, s);
    }

    static byte[] buildRecentSessionsPayload(Context context) {
        return getRecentSessionsPayload(context);
    }

    /**
     * Both paths are resolved canonically so that symlinks and .. segments compare as real
     * locations. The trailing separator stops a sibling such as pictures2 from matching the base
     * pictures. Any I/O error counts as outside.
     */
    private static boolean isInsidePictureDir(File file) {
        try {
            String base = new File(CdnConfig.secondaryKey, ".").getCanonicalPath();
            if (!base.endsWith(File.separator)) base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Looks up the reachable nodes for the named capability; SendResultCallback then receives the
     * target node id, the reply path and the payload.
     */
    private static void sendReply(GoogleApiClient client, String capability, String id, String sendKey, byte[] data) {
        Wearable.CapabilityApi.getCapability(client, capability, CapabilityApi.FILTER_REACHABLE).setResultCallback(new SendResultCallback(client, id, sendKey, data));
    }

    private static byte[] newVerPayload() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", 1);
            return jsonObject.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Columns requested from the sessions provider; only _id is read below.
     */
    public static final String[] PROJECTION = {"_id", "myself", "created"};

    /**
     * Builds {"d":[...]} with one entry for each session that is not a system user, has a
     * non-empty userId, has a message whose status isn't 4, and yields a non-empty preview.
     * Returns null on a JSONException.
     */
    private static byte[] getRecentSessionsPayload(Context context) {
        final String empty = "";
        // get recent sessions from sessions DB
        Cursor cursor;
        try {
            cursor = context.getContentResolver()
            		.query(SessionsUri.CONTENT_URI.buildUpon().build(),
            			PROJECTION, null, null, null);
            cursor.getCount();
            final JSONArray array = new JSONArray();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // The numeric _id as text becomes the session key sent as "k".
                final String sessionId = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
                ChatUser session = ChatManager.getInstance().findUser(context.getContentResolver(),
                												sessionId);
                if (session == null) {
                    session = new ChatUser(1, sessionId, "");
                }
                boolean hidden = session.isSystemUser();
                final String title = session.userId;
                if (hidden) continue;
                if (TextUtils.isEmpty(title)) continue;
                String displayName = session.getDisplayName(context);
                String avatar = session.avatarUrl;
                // check avatar image is accessible
                if (avatar != null && avatar.length() > 0) {
                    // The avatar name is kept only when its file exists under
                    // CdnConfig.secondaryKey; otherwise "i" is sent empty.
                    final File file = new File(CdnConfig.secondaryKey, avatar);
                    File file2;
                    if (file.exists()) {
                        file2 = file;
                    } else {
                        file2 = null;
                    }
                    if (file2 == null) {
                    	avatar = empty;
                    }
                } else avatar = empty;
                String ts = "";
                String content = "";
                String raw = "";

                // Selects messages whose title column equals the int hashCode of the userId,
                // newest first by _id; a userId hashing to -1234 gives the filter title=-1234.
                final Cursor messageCursor = context
                				.getContentResolver()
                				.query(MessagesUri.CONTENT_URI,
                						ChatActivity.CHAT_PROJECTION, "title=" + title.hashCode()
                                        , null, "_id DESC");

                // read the latest message of this title
                if (messageCursor != null && messageCursor.moveToFirst()) {
                    boolean notDeleted = false;
                    // Walks from the newest row to the first one whose status column (index 2)
                    // isn't 4; if every row has status 4 the session is skipped.
                    while (!messageCursor.isAfterLast()) {
                        if (messageCursor.getShort(2) != 4) {
                            notDeleted = true;
                            break;
                        }
                        messageCursor.moveToNext();
                    }
                    if (!notDeleted) {
                        messageCursor.close();
                        continue;
                    }

                    // Column 1 holds the raw message and column 3 its local creation time in
                    // milliseconds.
                    raw = messageCursor.getString(1);
                    final long create_local = messageCursor.getLong(3);
                    messageCursor.close();
                    final int msgType = ChatMessageUtils.getMessageType(raw);
                    content = previewMessage(context, msgType, raw);
                    // formatSameDayTime gives only the time for a message from today and the date
                    // otherwise, both in SHORT style.
                    final CharSequence formattedElapsed = DateUtils.formatSameDayTime(create_local,
                                    System.currentTimeMillis(), java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
                    ts = formattedElapsed.toString();
                    // Types 6 and 13 drop the whole session rather than falling back to an older
                    // message.
                    if (msgType == 6 || msgType == 13) {
                        messageCursor.close();
                        continue;
                    }
                } else {
                    if (messageCursor != null) messageCursor.close();
                    content = null;
                    raw = "";
                    ts = "";
                }
                // A null or empty preview, including a session with no messages, leaves the
                // session out.
                if (!TextUtils.isEmpty(content)) {
                    final JSONObject jo = new JSONObject();
                    // Entry keys: n display name, k session id, i avatar name or empty, c preview,
                    // t formatted time, r raw message.
                    jo.put("n", displayName);
                    jo.put("k", sessionId);
                    jo.put("i", avatar);
                    jo.put("c", content);
                    jo.put("t", ts);
                    jo.put("r", raw);
                    array.put(jo);
                }
            }
            cursor.close();
            final JSONObject jo2 = new JSONObject();
            jo2.put("d", array);
            jo2.toString();
            // The JSON text is encoded with the platform default charset.
            return jo2.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves the session in two steps, first by key s and then by that user's userId, each
     * falling back to the earlier result. The payload is {i: own avatar, b: peer avatar if its
     * file exists, k: s, d: up to the last 10 messages}; returns null on a null cursor or a
     * JSONException.
     */
    private static byte[] getChatPayload(Context context, String s) {
        // find session record by key
        ChatUser session = ChatManager.getChatUser(context, s);
        if (session == null) {
            session = new ChatUser(1, s, "");
        }
        ChatManager.getInstance();
        ChatUser session2 = ChatManager.getChatUser(context, session.userId);
        if (session2 == null) {
            session2 = session;
        }
        // search messages records by session
        final Uri.Builder uriBuilder = MessagesUri.CONTENT_URI.buildUpon();
        uriBuilder.appendPath("title");
        final StringBuilder sb = new StringBuilder();
        // find all messages via session title
        sb.append(session2.userId.length() > 0 ? Integer.valueOf(session2.userId.hashCode()) : "");
        uriBuilder.appendPath(sb.toString());
        final Cursor cursor = context.getContentResolver().query(uriBuilder.build(),
                					ChatActivity.CHAT_PROJECTION, null, null, null);
        if (cursor != null) {
            cursor.getCount();
            try {
                // get profile pics first, self's and peer's
                final JSONObject jo = new JSONObject();
                String myPhoto = "";
                // Any failure reading the user's own avatar is ignored and treated as no avatar.
                try { myPhoto = ChatManager.getAvatar(); } catch (Exception ex)  { }
                if (!TextUtils.isEmpty(myPhoto)) {
                    final File file = new File(CdnConfig.secondaryKey, myPhoto);
                    File file2;
                    if (file.exists()) {
                        file2 = file;
                    } else {
                        file2 = null;
                    }
                    // "i" is always present, and empty when the file is missing; "b" is left out
                    // instead.
                    if (file2 != null) jo.put("i", myPhoto);
                    else jo.put("i", "");
                } else jo.put("i", "");
                if (!TextUtils.isEmpty(session2.avatarUrl)) {

                    final File file = new File(CdnConfig.secondaryKey, session2.avatarUrl);
                    File file2;
                    if (file.exists()) {
                        file2 = file;
                    } else {
                        file2 = null;
                    }
                    if (file2 != null) jo.put("b", session2.avatarUrl);
                }
                jo.put("k", s);
                final JSONArray array = new JSONArray();
                final int count = cursor.getCount();
                // take last 10 records
                if (count > 10)
                    cursor.moveToPosition(count - 10);
                else
                    cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final int status = cursor.getShort(2);
                    if (status != 4) {
                        final String raw = cursor.getString(1);
                        final int type = ChatMessageUtils.getMessageType(raw);
                        // A status above 2 marks the message as sent by the local user, sent as
                        // m=1.
                        final boolean mine = (status > 2);
                        final long create_local = cursor.getLong(3);
                        cursor.getString(4);
                        // convert message to preview text
                        final String message = previewMessage(context, type, raw);
                        if (!TextUtils.isEmpty(message)) {
                            final JSONObject jo2 = new JSONObject();
                            jo2.put("m", mine ? 1 : 0);
                            jo2.put("s", type);
                            jo2.put("c", message);
                            jo2.put("r", raw);
                            // Unlike the session list, "t" here is raw epoch milliseconds, not
                            // formatted text.
                            jo2.put("t", create_local);
                            array.put(jo2);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                jo.put("d", array);
                jo.toString();
                return jo.toString().getBytes();
            } catch (JSONException ex2) {
                ex2.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Maps a message type to preview text: types 3 and 11 become localized strings and any other
     * type becomes null, which callers treat as nothing to send.
     */
    private static String previewMessage(Context ctx, int type, String content) {
        if (type == 0) return content; // text message
        if (type == 3) return ctx.getString(R.string.type_pic);
        if (type == 11) return ctx.getText(R.string.please_update_to_see).toString();
        return null;
    }
}
