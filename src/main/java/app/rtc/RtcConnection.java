/*
 * Runs one call's signalling, from joining the room to leaving it. connectToRoom posts the join,
 * and parseJoin turns the answer into a PeerConfig that is queued on the connection's single
 * thread. applyConfig then sets the message and leave URLs, tells the listener, and opens and
 * registers the channel. Local descriptions and candidates go out by HTTP post for the initiator
 * or over the channel for the joiner. Relayed room messages become listener events, and failures
 * and malformed replies go to reportError, which passes only the first to onError.
 */
package app.rtc;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.account.CdnConfig;
import app.chat.model.JsonRecord;
import me.MainThreadHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * One call's room on the room server: it joins the room named by the call id, passes the
 * descriptions and candidates between the two ends, and leaves. The first end in the room is the
 * initiator: it posts its messages over HTTP, so that the room keeps them for the second end,
 * which gets them with its join answer and sends its own over the WebSocket channel. Everything
 * runs on the connection's own thread; the events are told from there.
 */
public final class RtcConnection implements PeerConnectionInterface {

    /**
     * What listens on a connection.
     */
    public interface Listener {
    }

    /**
     * The room server: POST {url}/join/{room}, {url}/message/{room}/{client} and
     * {url}/leave/{room}/{client}; CdnConfig.host swaps its host for the app's server when one is set.
     */
    public static String roomServerUrl = "https://rtc.example";

    /**
     * One worker with an unbounded queue runs the tasks one at a time, in the order they were
     * queued, so state set inside tasks (roomId, leaveUrl, isError) is never changed by two tasks
     * at once; as a daemon it does not keep the process alive.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
        Thread thread = new Thread(runnable, "RtcConnection");
        thread.setDaemon(true);
        return thread;
    });

    private final PeerConnectionClient peerClient;
    private final PeerSignaling.PeerSignalingListener events;
    /**
     * The channel is built with this executor and this connection. It is opened and registered
     * only in applyConfig and closed in disconnectFromRoom.
     */
    private final ChatFragment channel;
    private String roomId;
    /**
     * Stays false until applyConfig runs, so until then sendMessage sends everything over the
     * channel.
     */
    private boolean initiator;
    private String messageUrl;
    private String leaveUrl;
    /**
     * Set by the first reported error and never cleared, so a connection reports at most one
     * error.
     */
    private boolean isError = false;

    public RtcConnection(PeerConnectionClient peerClient, PeerSignaling.PeerSignalingListener events) {
        this.peerClient = peerClient;
        this.events = events;
        this.channel = new ChatFragment(executor, this);
        // The idle thread ends by itself, so a finished call leaves none behind.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Joins the room; its parameters come back through applyConfig.
     */
    public void connectToRoom(String roomId) {
        executor.execute(() -> {
            // roomId is set inside the task, before the join is posted with an empty body, so it
            // is in place when applyConfig builds its URLs from it.
            this.roomId = roomId;
            new MainThreadHelper("POST", CdnConfig.host(roomServerUrl + "/join/" + roomId), "", new JoinCallbacks()).send();
        });
    }

    /**
     * Says bye, closes the channel and leaves the room.
     */
    public void disconnectFromRoom() {
        executor.execute(() -> {
            channel.disconnect();
            // leaveUrl is null until applyConfig has run, so leaving before the join answer posts
            // nothing; clearing it keeps a second disconnect from posting the leave again.
            if (leaveUrl != null) {
                new MainThreadHelper("POST", leaveUrl, null, new PostCallbacks()).send();
                leaveUrl = null;
            }
        });
    }

    public void sendLocalDescription(SessionDescription sdp) {
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject();
                // canonicalForm gives "offer" or "answer", the type strings that
                // onWebSocketMessage and parseJoin match on.
                json.put("type", sdp.type.canonicalForm());
                json.put("sdp", sdp.description);
                sendMessage(json.toString());
            } catch (JSONException e) {
                reportError("Local description: " + e.getMessage());
            }
        });
    }

    public void sendLocalIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject();
                // The keys mirror toCandidate: label carries the m-line index, id the mid,
                // candidate the SDP line.
                json.put("type", "candidate");
                json.put("label", candidate.sdpMLineIndex);
                json.put("id", candidate.sdpMid);
                json.put("candidate", candidate.sdp);
                sendMessage(json.toString());
            } catch (JSONException e) {
                reportError("Local candidate: " + e.getMessage());
            }
        });
    }

    @Override
    public void setRemoteAnswer(SessionDescription sdp) {
        // Runs on the caller's thread, not on the executor like the sends.
        peerClient.setRemoteDescription(sdp);
    }

    @Override
    public void setRemoteOffer(SessionDescription sdp) {
        peerClient.setRemoteDescription(sdp);
        // The local description is created right after the offer is applied, also on the caller's
        // thread.
        peerClient.createLocalDescription();
    }

    /**
     * App messages always go over the channel, whichever end sends them.
     */
    @Override
    public void sendData(JsonRecord record) {
        executor.execute(() -> channel.send(record.getJsonObject().toString()));
    }

    /**
     * The channel closed: the listener's onConnected is told that the room is over.
     */
    @Override
    public void close() {
        // Raises the same event as a relayed bye message.
        events.onConnected();
    }

    @Override
    public void applyConfig(PeerSignaling.PeerConfig config) {
        initiator = config.initiator;
        // Both URLs are set before onConfigReady, so the initiator already has its post URL for
        // anything it sends in response. Example: room 42 and peer 7 give {url}/message/42/7 and
        // {url}/leave/42/7, each passed through CdnConfig.host.
        messageUrl = CdnConfig.host(roomServerUrl + "/message/" + roomId + "/" + config.peerId);
        leaveUrl = CdnConfig.host(roomServerUrl + "/leave/" + roomId + "/" + config.peerId);
        events.onConfigReady(config);
        // The channel is opened with the media id and label first, then registered for the room
        // and the peer.
        channel.connect(config.mediaId, config.label);
        channel.register(roomId, config.peerId);
    }

    /**
     * A message relayed by the room: {"msg":"<json text>","error":""}.
     */
    void onWebSocketMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String msgText = json.optString("msg");
            String error = json.optString("error");
            // The relayed message is checked before the error, and a reply where both are empty is
            // ignored.
            if (msgText.length() > 0) {
                JSONObject msg = new JSONObject(msgText);
                String type = msg.optString("type");
                // Example: as initiator, {"msg":"{\"type\":\"answer\",\"sdp\":\"v=0...\"}"} yields
                // an ANSWER description. The same answer reaching the joiner matches none of the
                // description branches and, without an "e" key, is reported as unexpected.
                if (type.equals("candidate")) {
                    events.onIceCandidate(toCandidate(msg));
                } else if (type.equals("remove-candidates")) {
                    JSONArray list = msg.getJSONArray("candidates");
                    IceCandidate[] candidates = new IceCandidate[list.length()];
                    for (int i = 0; i < list.length(); i++) {
                        candidates[i] = toCandidate(list.getJSONObject(i));
                    }
                    events.onIceCandidatesRemoved(candidates);
                } else if ((type.equals("answer") && initiator) || (type.equals("offer") && !initiator)) {
                    events.onSessionDescription(new SessionDescription(
                            SessionDescription.Type.fromCanonicalForm(type), msg.getString("sdp")));
                } else if (type.equals("bye")) {
                    events.onConnected();
                } else if (msg.has("e")) {
                    events.onMessage(msg.optString("k"), msg);
                } else {
                    reportError("Unexpected room message: " + msgText);
                }
            } else if (error.length() > 0) {
                reportError("Room error: " + error);
            }
        } catch (JSONException e) {
            // Malformed outer or inner JSON ends up here, and so does a remove-candidates entry
            // that lacks a key.
            reportError("Room message: " + e.getMessage());
        }
    }

    void onWebSocketError(String error) {
        reportError(error);
    }

    private void sendMessage(String message) {
        if (initiator) {
            new MainThreadHelper("POST", messageUrl, message, new PostCallbacks()).send();
        } else {
            channel.send(message);
        }
    }

    private void reportError(String error) {
        // The check runs on the executor, so isError is read and set by that one thread whichever
        // thread calls reportError.
        executor.execute(() -> {
            if (!isError) {
                isError = true;
                events.onError(error);
            }
        });
    }

    private static IceCandidate toCandidate(JSONObject json) throws JSONException {
        // Throws JSONException when id, label or candidate is missing or label is not a number;
        // every caller turns that into an error report.
        return new IceCandidate(json.getString("id"), json.getInt("label"), json.getString("candidate"));
    }

    /**
     * The join answer: {"result":"SUCCESS","params":{...}}.
     */
    private PeerSignaling.PeerConfig parseJoin(String response) throws JSONException {
        JSONObject root = new JSONObject(response);
        // Example: {"result":"FULL"} throws "join answered FULL", which the join callback reports
        // as "Room join: join answered FULL".
        String result = root.getString("result");
        if (!result.equals("SUCCESS")) {
            throw new JSONException("join answered " + result);
        }
        JSONObject params = root.getJSONObject("params");
        // optString followed by parseBoolean accepts both a JSON true and the string "true"; a
        // missing key gives "" and so false.
        boolean isInitiator = Boolean.parseBoolean(params.optString("is_initiator"));
        SessionDescription offer = null;
        ArrayList<IceCandidate> candidates = new ArrayList<>();
        JSONArray messages = params.optJSONArray("messages");
        // Each stored message is itself JSON text. A later offer replaces an earlier one,
        // candidates keep their order, and other types are skipped.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject msg = new JSONObject(messages.getString(i));
            String type = msg.optString("type");
            if (type.equals("offer")) {
                offer = new SessionDescription(SessionDescription.Type.OFFER, msg.getString("sdp"));
            } else if (type.equals("candidate")) {
                candidates.add(toCandidate(msg));
            }
        }
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // pc_config is JSON carried inside a string; when it is absent, the "{}" default yields no
        // servers.
        JSONArray servers = new JSONObject(params.optString("pc_config", "{}")).optJSONArray("iceServers");
        for (int i = 0; servers != null && i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            ArrayList<String> urls = new ArrayList<>();
            // urls may be an array or a single string. A missing username or credential becomes an
            // empty string.
            JSONArray urlList = server.optJSONArray("urls");
            if (urlList != null) {
                for (int j = 0; j < urlList.length(); j++) {
                    urls.add(urlList.getString(j));
                }
            } else {
                urls.add(server.getString("urls"));
            }
            iceServers.add(PeerConnection.IceServer.builder(urls)
                    .setUsername(server.optString("username"))
                    .setPassword(server.optString("credential"))
                    .createIceServer());
        }
        // A missing client_id, wss_url or wss_post_url throws, failing the join. The stored offer
        // reaches only a joiner.
        return new PeerSignaling.PeerConfig(iceServers, isInitiator, params.getString("client_id"),
                params.getString("wss_url"), params.getString("wss_post_url"),
                isInitiator ? null : offer, candidates);
    }

    /**
     * The join request's results; the parameters are applied on the connection's thread.
     */
    private final class JoinCallbacks implements MainThreadHelper.WebSocketCallbacks {
        @Override
        public void onMessage(String responseText) {
            try {
                PeerSignaling.PeerConfig config = parseJoin(responseText);
                // parseJoin runs on whatever thread delivers this callback; only the parsed config
                // is queued.
                executor.execute(new NotifyRunnable(new PeerOwnerListener(RtcConnection.this), config));
            } catch (JSONException e) {
                reportError("Room join: " + e.getMessage());
            }
        }

        @Override
        public void onError(String error) {
            reportError("Room join: " + error);
        }
    }

    /**
     * Results of a message or leave post; the room answers {"result":"SUCCESS"}.
     */
    private final class PostCallbacks implements MainThreadHelper.WebSocketCallbacks {
        @Override
        public void onMessage(String responseText) {
            try {
                String result = new JSONObject(responseText).getString("result");
                // Any result other than SUCCESS, whether from a message post or a leave post, is
                // reported as an error.
                if (!result.equals("SUCCESS")) {
                    reportError("Room post answered " + result);
                }
            } catch (JSONException e) {
                reportError("Room post: " + e.getMessage());
            }
        }

        @Override
        public void onError(String error) {
            reportError("Room post: " + error);
        }
    }
}
