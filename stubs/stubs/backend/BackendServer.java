// Stand-in for the app's backend server, its CDN, the GIF search service and the IP-location and
// translation services the client calls. Everything is kept in memory and every answer is computed
// from what was stored; nothing here reaches another host.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP port on 127.0.0.1 answers every host the client names; each URL keeps its path part
 * (the app's setting swaps only scheme, host and port). Paths:
 * <pre>
 * backend (CdnConfig.serverUrl)
 *   /l      log in, or sign up when "n" is sent; answers s, h, ed (session key) and the profile
 *   /s      chat text to "t"; queued for the receiver as an "n" record
 *   /sop    gt=ef events since ts | gt=uls | gt=delete_account | gt=aap ad reward | gt=subm | gt=rating
 *   /apz    in-app purchase check (unpaid: answers the stored super-like count)
 *   /sie    call duration report       /guh  profiles by ids      /u  location update
 * match API (the match hosts)
 *   /match/like /match/superlike /match/unlink /match/m /match/lm /match/gp
 *   /match/updateprofile /match/photo_order /match/hob /match/university /match/showl /match/cip
 *   /match/ua (multipart ori, tmb) /match/verp (multipart a) /match/sp (multipart i, p)
 *   /match/report /match/friendcall /match/frienddecline /match/friendend
 *   /aha/ainv   install referrer
 * call rooms (the app's room server, see SignalRelay)
 *   /join/&lt;call id&gt;  /message/&lt;call id&gt;/&lt;client&gt;  /leave/&lt;call id&gt;/&lt;client&gt;
 * other services
 *   /v1/trending /v1/search /v1/registershare   GIF search, 16 a page, "next" token = offset
 *   /translate_a/single                         translation (array answer, as that service gives)
 *   /hellostr                                   greetings for the match screen (protobuf list)
 *   /json  /  /ipstack_api.php  /geo            IP location and the reverse lookup
 * CDN (any other path): files uploaded through /match/sp at /sp/ma/&lt;key&gt; and &lt;key&gt;_s,
 *   profile photos from /match/ua at /filters:quality(50)/ma/&lt;id&gt; (thumb) and &lt;id&gt;_l,
 *   and whatever a test puts with putFile (plugins, filters, videos, GIFs).
 * </pre>
 * The call rooms' WebSocket channel is on a second port (signalUrl()), see SignalRelay.
 * Result codes follow the client: 0 ok, 44 session unknown (the client logs in again), 102 no such
 * user, 119 wrong password, 121 an "ed" no key opens or a bad check value, 123 no super likes left,
 * 160 no account yet (the client goes on to sign-up), 201 not matched (calls), 296/297 selfie under
 * review, 444 account deleted.
 */
public final class BackendServer {
    public static final String SPRITE_PATH = "/sp/ma/";
    public static final String PHOTO_PATH = "/filters:quality(50)/ma/";
    private static final int PAGE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService executor;
    private final SignalRelay relay;
    private final Envelope envelope = new Envelope();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The official accounts the client names (official chat 10002, message centre 10003); no login reaches them. */
    private final Map<String, Account> officials = Map.of("10002", new Account("10002", "", ""), "10003", new Account("10003", "", ""));
    private final Map<String, Account> byLogin = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Gif> gifs = new ArrayList<>();
    private final Map<Integer, List<String>> hobbyLists = new HashMap<>();
    private final List<String> schools = new ArrayList<>();
    private final Map<String, String> translations = new HashMap<>();
    private final Map<String, List<String>> greetings = new HashMap<>();
    private final List<Map<String, String>> records = new ArrayList<>();
    private String[] ipLocation;
    private long lastTs;
    private int nextUserId = 1000001;
    private int nextPhoto = 1;
    private int adLikes = 5;
    private int adSuperLikes = 1;
    /** Likes an account without VIP may send in a day; then its free likes ("lf"), then none. */
    private int dailyLikes = 100;
    /** Per user id: {start of its like day, likes sent in it}. */
    private final Map<String, long[]> likeDays = new HashMap<>();

    private static final class Session {
        final String token;
        final String key;
        final Account user;

        Session(String token, String key, Account user) {
            this.token = token;
            this.key = key;
            this.user = user;
        }
    }

    private static final class Call {
        final String id;
        final String caller;
        final String callee;
        String state = "ringing";

        Call(String id, String caller, String callee) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
        }
    }

    private static final class Gif {
        final String id;
        final String tags;
        final String url;
        final String previewUrl;
        final int width;
        final int height;
        int shares;

        Gif(String id, String tags, String url, String previewUrl, int width, int height) {
            this.id = id;
            this.tags = tags;
            this.url = url;
            this.previewUrl = previewUrl;
            this.width = width;
            this.height = height;
        }
    }

    /** A chat text (photoKey null) or photo (text null) as the server stored it. */
    public static final class Message {
        public final String from;
        public final String to;
        public final String text;
        public final String translation;
        public final String photoKey;
        public final long clientTs;
        public final long ts;

        Message(String from, String to, String text, String translation, String photoKey, long clientTs, long ts) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.translation = translation;
            this.photoKey = photoKey;
            this.clientTs = clientTs;
            this.ts = ts;
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        relay = new SignalRelay();
    }

    // ---------------------------------------------------------------- Java API

    /** Starts on 127.0.0.1 with an ephemeral port. */
    public static BackendServer start() throws IOException {
        return new BackendServer(0);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** Start command: prints the URLs and the key material, then serves until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("base " + server.baseUrl());
        System.out.println("signal " + server.signalUrl());
        System.out.println("modulus " + server.rsaModulus());
        System.out.println("exponent " + server.rsaExponent());
        System.out.println("blob " + server.loginBlob());
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
        relay.stop();
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/", to stand for every host the client names. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** "ws://127.0.0.1:&lt;port&gt;/", the call rooms' WebSocket channel (a join answer names it). */
    public String signalUrl() {
        return "ws://127.0.0.1:" + relay.port() + "/";
    }

    /** Decimal modulus of the server's RSA public key, for the client's new BigInteger(..). */
    public String rsaModulus() {
        return envelope.modulus();
    }

    public String rsaExponent() {
        return envelope.exponent();
    }

    /** Base64 login blob; the client's RSA "decrypt" with the public key gives the bootstrap key. */
    public String loginBlob() {
        return envelope.loginBlob;
    }

    public String bootstrapKey() {
        return envelope.bootstrapKey;
    }

    public synchronized void grantVip(String userId, long until) {
        account(userId).vipUntil = until;
    }

    public synchronized void grantEye(String userId, long until) {
        account(userId).eyeUntil = until;
    }

    public synchronized void grantSuperLikes(String userId, int count) {
        account(userId).superLikes = count;
    }

    /** The daily like limit; login answers "lsc" (seconds until it resets) once it is used up. */
    public synchronized void setDailyLikes(int count) {
        dailyLikes = count;
    }

    /** What one rewarded-ad claim (sop gt=aap) adds: free likes (f=1) and super likes (f=2). */
    public synchronized void setAdReward(int likes, int superLikes) {
        adLikes = likes;
        adSuperLikes = superLikes;
    }

    /** The photo score the server rates an account's photos with (answered as "as"). */
    public synchronized void setPhotoScore(String userId, int score) {
        account(userId).accountStatus = score;
    }

    /** Settles a selfie sent through /match/verp and queues the "esm" gt=8 notice. */
    public synchronized void verifyAvatar(String userId, boolean verified) {
        Account a = account(userId);
        a.selfiePending = false;
        if (verified) a.flags |= 0x10;
        queue(a, Json.map("e", "esm", "gt", 8, "d", verified ? 1 : 0));
    }

    /** The GIF search service answers https addresses, so an http url or previewUrl is kept as https. */
    public synchronized void addGif(String id, String tags, String url, String previewUrl, int width, int height) {
        gifs.add(new Gif(id, tags, url.replaceFirst("^http:", "https:"), previewUrl.replaceFirst("^http:", "https:"), width, height));
    }

    public synchronized void addHobbies(int category, String... names) {
        Collections.addAll(hobbyLists.computeIfAbsent(category, k -> new ArrayList<>()), names);
    }

    public synchronized void addSchools(String... names) {
        Collections.addAll(schools, names);
    }

    public synchronized void addTranslation(String language, String text, String translated) {
        translations.put(language + "\n" + text, translated);
    }

    /** A greeting the match screen may suggest to users of this language ("en", ...). */
    public synchronized void addGreeting(String language, String text) {
        greetings.computeIfAbsent(language, k -> new ArrayList<>()).add(text);
    }

    /** The location every IP lookup (/json, /ipstack_api.php, /match/cip) reports. */
    public synchronized void setIpLocation(String country, String region, String city, double lat, double lon) {
        ipLocation = new String[]{country, region, city, String.valueOf(lat), String.valueOf(lon)};
    }

    /** Puts a file on the CDN at a path, e.g. SPRITE_PATH + key or "/" + plugin name. */
    public synchronized void putFile(String path, byte[] data) {
        files.put(path, data.clone());
    }

    public synchronized byte[] file(String path) {
        byte[] data = files.get(path);
        return data == null ? null : data.clone();
    }

    /** Id of the account with this nickname, or null. */
    public synchronized String findUser(String nickname) {
        for (Account a : accounts.values()) {
            if (a.nickname.equals(nickname) && !a.deleted) return a.id;
        }
        return null;
    }

    public synchronized List<String> likes(String userId) {
        return new ArrayList<>(account(userId).likes.keySet());
    }

    public synchronized List<String> matches(String userId) {
        return new ArrayList<>(account(userId).matches.keySet());
    }

    public synchronized List<String> photos(String userId) {
        return new ArrayList<>(account(userId).photos);
    }

    public synchronized boolean isDeleted(String userId) {
        return account(userId).deleted;
    }

    /** Whether a deletion the user asked for (sop gt=delete_account) still waits for completeDeletion. */
    public synchronized boolean isDeletionPending(String userId) {
        return account(userId).deletionPending;
    }

    /** Ends the grace period of a pending deletion: the account goes and "esm" gt=9 tells the client. */
    public synchronized void completeDeletion(String userId) {
        Account me = account(userId);
        if (!me.deletionPending) return;
        me.deletionPending = false;
        me.deleted = true;
        for (String peerId : new ArrayList<>(me.matches.keySet())) {
            Account peer = accounts.get(peerId);
            separate(me, peer);
            queue(peer, Json.map("e", "aha", "k", "unlink", "h", me.id));
        }
        queue(me, Json.map("e", "esm", "gt", 9, "d", 1));
    }

    /** The push registration id the user's device last sent ("u" rid), or "". */
    public synchronized String pushToken(String userId) {
        return account(userId).pushToken;
    }

    /** Messages sent or received by the user, oldest first. */
    public synchronized List<Message> messages(String userId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.from.equals(userId) || m.to.equals(userId)) out.add(m);
        }
        return out;
    }

    /** Every event record queued for the user, as the JSON text "sop gt=ef" hands out. */
    public synchronized List<String> events(String userId) {
        List<String> out = new ArrayList<>();
        for (Account.Event e : account(userId).events) out.add(e.json);
        return out;
    }

    /**
     * Logged requests of one kind: "report", "purchase", "referrer", "callstat", "share",
     * "delete", "selfie", "rating". Each is a map of the fields the client sent.
     */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : records) {
            if (kind.equals(r.get("kind"))) out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    /** Text messages the signalling relay passed on, as "&lt;call id&gt; &lt;text&gt;". */
    public List<String> signalMessages() {
        return relay.messages();
    }

    private Account account(String userId) {
        Account a = accounts.get(userId);
        if (a == null) throw new IllegalArgumentException("no user " + userId);
        return a;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            Request q = new Request(uri.getPath(), exchange.getRemoteAddress().getAddress().getHostAddress());
            Request.parseForm(uri.getRawQuery(), q.params);
            byte[] body = Request.readAll(exchange.getRequestBody());
            q.text = new String(body, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                q.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).trim());
            } else if (body.length > 0) {
                Request.parseForm(new String(body, StandardCharsets.UTF_8).trim(), q.params);
            }
            synchronized (this) {
                openEnvelope(q);
                reply = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "{\"r\":888}".getBytes(StandardCharsets.UTF_8), "application/json");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * Opens "ed": with the bootstrap key when "A=1" is sent, else with the key of the plain "s"
     * session, else with each session key in turn, and last with the bootstrap key (the location
     * lookup sends no "A"). The session whose key opened it is the caller.
     */
    private void openEnvelope(Request q) {
        Session plain = sessions.get(q.get("s"));
        q.staleToken = plain == null && !q.get("s").isEmpty();
        if (plain != null) {
            q.user = plain.user;
            q.token = plain.token;
            q.key = plain.key;
        }
        String ed = q.params.get("ed");
        if (ed == null) return;
        String inner = null;
        Session owner = null;
        if ("1".equals(q.get("A"))) inner = Envelope.open(ed, envelope.bootstrapKey);
        if (inner == null && plain != null) {
            inner = Envelope.open(ed, plain.key);
            if (inner != null) owner = plain;
        }
        if (inner == null) {
            for (Session s : sessions.values()) {
                inner = Envelope.open(ed, s.key);
                if (inner != null) {
                    owner = s;
                    break;
                }
            }
        }
        if (inner == null) inner = Envelope.open(ed, envelope.bootstrapKey);
        if (inner == null && plain != null) {
            // sop gt=rating seals its fields with the caller's own key but puts no "vts" inside.
            inner = Envelope.openAscii(ed, plain.key);
            if (inner != null) owner = plain;
        }
        if (inner == null) {
            q.sealed = true;
            return;
        }
        Request.parseForm(inner, q.params);
        if (owner == null && plain == null) owner = sessions.get(q.get("s"));
        if (owner != null) {
            q.user = owner.user;
            q.token = owner.token;
            q.key = owner.key;
        }
    }

    private Reply route(Request q) {
        String p = q.path;
        if (p.matches("/(join|message|leave)/.+")) return room(q);
        switch (p) {
            case "/l": return login(q);
            case "/s": return sendText(q);
            case "/sop": return sop(q);
            case "/apz": return purchase(q, "apz");
            case "/sie": return callStat(q);
            case "/guh": return usersByIds(q);
            case "/u": return location(q);
            case "/aha/ainv": return referrer(q);
            case "/match/m": return matchList(q);
            case "/match/lm": return likedMe(q);
            case "/match/like": return like(q);
            case "/match/superlike": return superLike(q);
            case "/match/unlink": return unlink(q);
            case "/match/gp": return profile(q);
            case "/match/updateprofile": return updateProfile(q);
            case "/match/photo_order": return photoOrder(q);
            case "/match/ua": return uploadPhoto(q);
            case "/match/verp": return verifyPhoto(q);
            case "/match/hob": return hobbies(q);
            case "/match/university": return universities(q);
            case "/match/showl": return guestFeed(q);
            case "/match/cip": return json(Json.map("r", 0, "c", ipLocation == null ? "" : ipLocation[0]));
            case "/match/sp": return sendPhoto(q);
            case "/match/report": return report(q);
            case "/match/friendcall": return friendCall(q);
            case "/match/frienddecline": return friendDecline(q);
            case "/match/friendend": return friendEnd(q);
            case "/v1/trending":
            case "/v1/search": return gifSearch(q);
            case "/v1/registershare": return gifShare(q);
            case "/translate_a/single": return translate(q);
            case "/hellostr": return greetingList(q);
            case "/json": return ipJson();
            case "/": return json(Json.map("r", 0, "ip", q.remoteAddress));
            case "/ipstack_api.php": return ipStack();
            case "/geo": return geo(q);
            default: return cdnFile(p);
        }
    }

    private static Reply json(Object value) {
        return new Reply(200, Json.write(value).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static Reply code(int r) {
        return json(Json.map("r", r));
    }

    private static Reply ok(Object... keyValues) {
        Map<String, Object> m = Json.map("r", 0);
        m.putAll(Json.map(keyValues));
        return json(m);
    }

    /** Null when the request has a live session, else the reply to send. */
    private static Reply needSession(Request q) {
        if (q.user == null && q.staleToken) return code(44);
        if (q.sealed) return code(121);
        if (q.user == null) return code(44);
        if (q.user.deleted) return code(444);
        q.user.lastSeen = System.currentTimeMillis();
        return null;
    }

    /** Strictly increasing server time, so "since ts" never drops or repeats an event. */
    private long nextTs() {
        lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
        return lastTs;
    }

    private long queue(Account to, Map<String, Object> record) {
        long ts = nextTs();
        record.put("ts", ts);
        to.events.add(new Account.Event(ts, Json.write(record)));
        return ts;
    }

    private void record(String kind, Object... keyValues) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("kind", kind);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            r.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        records.add(r);
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    private static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- accounts and profiles

    private Reply login(Request q) {
        if (q.sealed) return code(121);
        String h = q.get("h");
        if (h.isEmpty()) return code(119);
        String loginKey = q.get("lt") + "/" + h;
        Account a = byLogin.get(loginKey);
        if (a == null) {
            if (!q.params.containsKey("n")) return code(160);
            a = new Account(String.valueOf(nextUserId++), loginKey, q.get("pwd"));
            a.nickname = q.get("n");
            a.gender = (int) q.getLong("g", 0);
            a.country = q.get("c");
            a.interest = (int) q.getLong("ii", 2);
            if (!q.get("lc").isEmpty() && !q.get("lc").equals("0.0,0.0")) a.location = q.get("lc");
            a.birthday = q.getLong("bir", 0);
            a.email = q.get("em").isEmpty() ? q.get("k") : q.get("em");
            a.referrer = q.get("f");
            a.deviceId = q.get("devid");
            accounts.put(a.id, a);
            byLogin.put(loginKey, a);
        } else if (a.deleted) {
            return code(444);
        } else if (!a.password.equals(q.get("pwd"))) {
            return code(119);
        }
        a.deletionPending = false; // coming back within the grace period takes the deletion back
        if (!q.get("lan").isEmpty()) a.language = q.get("lan");
        long now = System.currentTimeMillis();
        a.lastSeen = now;
        Session session = new Session(newToken(), Envelope.newKey(), a);
        sessions.put(session.token, session);
        Map<String, Object> m = Json.map("r", 0, "s", session.token, "h", a.id, "g", a.gender,
                "n", a.nickname, "ed", envelope.sealKey(session.key), "ut", a.flags, "ls", now,
                "vip", a.vipUntil, "eye", a.eyeUntil, "as", a.accountStatus, "slk", a.superLikes,
                "lf", a.freeLikes, "hob", a.hobbies, "uv", a.verification, "ii", a.interest,
                "c", a.country, "ph", new ArrayList<>(a.photos), "ts", a.delivered,
                "vn", q.getLong("vn", 0));
        if (a.birthday > 0) m.put("bir", a.birthday);
        if (!a.location.isEmpty()) m.put("lc", a.location);
        if (q.get("rb").equals("2")) m.put("pk", envelope.publicKeyText());
        if (a.vipUntil <= now && likeDay(a)[1] >= dailyLikes) m.put("lsc", (likeDay(a)[0] + DAY_MS - now) / 1000);
        return json(m);
    }

    private Reply usersByIds(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        List<Object> out = new ArrayList<>();
        for (String id : split(q.get("d"))) {
            Account a = accounts.get(id);
            if (a != null && !a.deleted) out.add(a.profile());
        }
        return ok("d", out);
    }

    private Reply profile(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account a = accounts.get(q.get("d"));
        if (a == null || a.deleted) return code(102);
        Map<String, Object> m = Json.map("r", 0);
        m.putAll(a.profile());
        return json(m);
    }

    private Reply updateProfile(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        if (q.params.containsKey("n")) me.nickname = q.get("n");
        if (q.params.containsKey("bir")) me.birthday = q.getLong("bir", me.birthday);
        if (q.params.containsKey("hob")) me.hobbies = q.get("hob");
        if (q.params.containsKey("uv")) me.verification = q.get("uv");
        if (q.params.containsKey("ii")) me.interest = (int) q.getLong("ii", me.interest);
        if (q.params.containsKey("c")) me.country = q.get("c");
        return code(0);
    }

    private Reply location(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        if (!q.get("c").isEmpty()) me.country = q.get("c");
        if (q.params.containsKey("a")) me.area = q.get("a");
        if (q.params.containsKey("i")) me.locality = q.get("i");
        if (!q.get("lc").isEmpty()) me.location = q.get("lc");
        if (q.params.containsKey("rid")) me.pushToken = q.get("rid");
        return code(0);
    }

    private Reply photoOrder(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        List<String> order = new ArrayList<>();
        for (String id : split(q.get("d"))) {
            if (me.photos.contains(id) && !order.contains(id)) order.add(id);
        }
        me.photos.clear();
        me.photos.addAll(order);
        return ok("as", me.accountStatus, "ut", me.flags);
    }

    private Reply uploadPhoto(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        byte[] original = q.files.get("ori");
        if (original == null) return code(128);
        byte[] thumb = q.files.getOrDefault("tmb", original);
        Account me = q.user;
        String id = me.id + "p" + nextPhoto++;
        files.put(PHOTO_PATH + id, thumb);
        files.put(PHOTO_PATH + id + "_l", original);
        me.photos.add(id);
        return ok("d", id, "as", me.accountStatus);
    }

    private Reply verifyPhoto(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        byte[] selfie = q.files.get("a");
        if (selfie == null) return code(128);
        Account me = q.user;
        record("selfie", "user", me.id, "size", selfie.length);
        if (me.selfiePending) return code(297);
        me.selfiePending = true;
        return code(296);
    }

    /** Hobby names of one category from every stored profile's "hob" plus those a test added. */
    private Reply hobbies(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        String category = q.get("gt");
        String filter = q.get("d").toLowerCase(Locale.ROOT);
        Set<String> names = new LinkedHashSet<>();
        try {
            names.addAll(hobbyLists.getOrDefault(Integer.parseInt(category), Collections.emptyList()));
        } catch (NumberFormatException ignored) {
            // a category that is not a number has only profile hobbies
        }
        for (Account a : accounts.values()) {
            if (a.deleted || a.hobbies.isEmpty()) continue;
            try {
                Object parsed = Json.parse(a.hobbies);
                if (parsed instanceof Map && ((Map<?, ?>) parsed).get(category) instanceof List) {
                    for (Object o : (List<?>) ((Map<?, ?>) parsed).get(category)) names.add(String.valueOf(o));
                }
            } catch (RuntimeException ignored) {
                // a profile with unreadable hobbies adds none
            }
        }
        List<String> out = new ArrayList<>();
        for (String n : names) {
            if (n.toLowerCase(Locale.ROOT).contains(filter)) out.add(n);
        }
        if (out.size() > 50) return ok("d", out.subList(0, 50), "n", 1);
        return ok("d", out);
    }

    private Reply universities(Request q) {
        String query = q.get("d").toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String s : schools) {
            if (s.toLowerCase(Locale.ROOT).contains(query) && out.size() < PAGE) out.add(s);
        }
        return ok("d", out);
    }

    /** Profiles of one country for a guest, most recently seen first. */
    private Reply guestFeed(Request q) {
        String country = q.get("c");
        List<Account> found = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!a.deleted && (country.isEmpty() || country.equalsIgnoreCase(a.country))) found.add(a);
        }
        found.sort((x, y) -> Long.compare(y.lastSeen, x.lastSeen));
        List<Object> out = new ArrayList<>();
        for (Account a : found) {
            if (out.size() < 30) out.add(a.summary(false, 0));
        }
        return ok("d", out);
    }

    // ---------------------------------------------------------------- likes and matches

    private Reply like(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        List<String> ids = split(q.get("d"));
        List<String> flags = split(q.get("k"));
        for (int i = 0; i < ids.size(); i++) {
            Account target = accounts.get(ids.get(i));
            if (target == null || target.deleted || target == q.user) continue;
            if (i < flags.size() && flags.get(i).equals("1")) {
                if (!likeAllowed(q.user)) continue;
                addLike(q.user, target, false);
            } else {
                q.user.passes.add(target.id);
            }
        }
        return code(0);
    }

    private Reply superLike(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account target = accounts.get(q.get("d"));
        if (target == null || target.deleted || target == q.user) return code(102);
        if (q.user.superLikes <= 0) return code(123);
        q.user.superLikes--;
        addLike(q.user, target, true);
        return code(0);
    }

    private static final long DAY_MS = 24 * 3600 * 1000L;

    /** The user's like day, begun anew once a day has passed since its start. */
    private long[] likeDay(Account a) {
        long now = System.currentTimeMillis();
        long[] day = likeDays.get(a.id);
        if (day == null || now - day[0] >= DAY_MS) {
            day = new long[]{now, 0};
            likeDays.put(a.id, day);
        }
        return day;
    }

    /** Counts one like: VIP always, else within the daily limit, else one free like; or refuses. */
    private boolean likeAllowed(Account me) {
        if (me.vipUntil > System.currentTimeMillis()) return true;
        long[] day = likeDay(me);
        if (day[1] < dailyLikes) {
            day[1]++;
            return true;
        }
        if (me.freeLikes <= 0) return false;
        me.freeLikes--;
        return true;
    }

    /** A like that meets a like back makes a match; both sides get a "matched" record. */
    private void addLike(Account me, Account target, boolean superLike) {
        me.likes.put(target.id, nextTs());
        me.passes.remove(target.id);
        if (superLike) me.superLiked.add(target.id);
        if (me.matches.containsKey(target.id)) return;
        if (target.likes.containsKey(me.id)) {
            long ts = nextTs();
            me.matches.put(target.id, ts);
            target.matches.put(me.id, ts);
            boolean shocked = superLike || target.superLiked.contains(me.id);
            Map<String, Object> toMe = Json.map("e", "aha", "k", "matched", "u", target.profile());
            Map<String, Object> toTarget = Json.map("e", "aha", "k", "matched", "u", me.profile());
            if (shocked) {
                toMe.put("slk", 1);
                toTarget.put("slk", 1);
            }
            queue(me, toMe);
            queue(target, toTarget);
        } else if (superLike) {
            queue(target, Json.map("e", "aha", "k", "superlike", "u", me.profile()));
        }
    }

    private Reply unlink(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account peer = accounts.get(q.get("d"));
        if (peer != null) {
            separate(q.user, peer);
            queue(peer, Json.map("e", "aha", "k", "unlink", "h", q.user.id));
        }
        return code(0);
    }

    private static void separate(Account a, Account b) {
        a.matches.remove(b.id);
        b.matches.remove(a.id);
        a.likes.remove(b.id);
        b.likes.remove(a.id);
        a.superLiked.remove(b.id);
        b.superLiked.remove(a.id);
    }

    /** Matches, newest first, older than "ts" when it is not 0; the client pages backwards. */
    private Reply matchList(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        long before = q.getLong("ts", 0);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(q.user.matches.entrySet());
        entries.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            Account a = accounts.get(e.getKey());
            if (a == null || a.deleted || (before > 0 && e.getValue() >= before) || out.size() >= PAGE) continue;
            out.add(Json.map("h", a.id, "n", a.nickname, "g", a.gender, "bir", a.birthday,
                    "ts", e.getValue(), "ph", new ArrayList<>(a.photos)));
        }
        return ok("d", out);
    }

    /** Users who liked the caller and are neither matched nor passed, paged like matchList. */
    private Reply likedMe(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        long before = q.getLong("ts", 0);
        List<Account> likers = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!a.deleted && a.likes.containsKey(me.id) && !me.matches.containsKey(a.id) && !me.passes.contains(a.id)) {
                likers.add(a);
            }
        }
        likers.sort((x, y) -> Long.compare(y.likes.get(me.id), x.likes.get(me.id)));
        List<Object> out = new ArrayList<>();
        for (Account a : likers) {
            long ts = a.likes.get(me.id);
            if ((before > 0 && ts >= before) || out.size() >= PAGE) continue;
            out.add(a.summary(true, ts));
        }
        return ok("d", out);
    }

    // ---------------------------------------------------------------- chat

    private Reply sendText(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        Account to = accounts.getOrDefault(q.get("t"), officials.get(q.get("t")));
        if (to == null || to.deleted) return code(102);
        String text = q.get("d");
        String translation = q.get("d2");
        Map<String, Object> record = Json.map("e", "n", "f", me.id, "n", me.nickname, "g", me.gender,
                "img", me.avatar(), "c", me.country, "d", text);
        if (!me.language.isEmpty()) record.put("lan", me.language);
        if (!translation.isEmpty()) record.put("d2", translation);
        long ts = queue(to, record);
        messages.add(new Message(me.id, to.id, text, translation, null, q.getLong("m", 0), ts));
        return code(0);
    }

    private Reply sendPhoto(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        byte[] image = q.files.get("i");
        if (image == null) return code(128);
        Account me = q.user;
        Account to = accounts.get(q.get("t"));
        if (to == null || to.deleted) return code(102);
        String key = q.fileNames.getOrDefault("i", "").replaceAll("[^A-Za-z0-9._-]", "");
        if (key.isEmpty() || files.containsKey(SPRITE_PATH + key)) key = me.id + "_" + nextTs();
        files.put(SPRITE_PATH + key, image);
        files.put(SPRITE_PATH + key + "_s", q.files.getOrDefault("p", image));
        long ts = queue(to, Json.map("e", "np", "f", me.id, "n", me.nickname, "g", me.gender,
                "img", me.avatar(), "d", key));
        messages.add(new Message(me.id, to.id, null, null, key, q.getLong("m", 0), ts));
        return code(0);
    }

    private Reply sop(Request q) {
        String gt = q.get("gt");
        if (gt.equals("ef")) {
            if (q.user == null) return code(44);
            Account me = q.user;
            long since = q.getLong("ts", 0);
            List<Object> out = new ArrayList<>();
            for (Account.Event e : me.events) {
                if (e.ts > since) {
                    out.add(new Json.Raw(e.json));
                    me.delivered = Math.max(me.delivered, e.ts);
                }
            }
            return ok("d", out);
        }
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        switch (gt) {
            case "uls":
                return code(0);
            case "delete_account":
                if (!q.get("h").equals(me.id)) return code(102);
                // Kept pending until completeDeletion; logging in again before that takes it back.
                me.deletionPending = true;
                record("delete", "user", me.id, "reason", q.get("d"), "lan", q.get("lan"));
                return code(0);
            case "rating":
                record("rating", "user", me.id, "c", q.get("c"), "t", q.get("t"), "d", q.get("d"),
                        "n", q.get("n"), "lan", q.get("lan"), "type", q.get("type"), "vn", q.get("vn"));
                return code(0);
            case "aap": {
                String check = md5Hex(q.key + q.token + q.get("vts") + q.get("g"));
                if (!check.equalsIgnoreCase(q.get("k"))) return code(121);
                String type = q.get("f");
                if (type.equals("1")) {
                    me.freeLikes += adLikes;
                    return ok("lf", me.freeLikes, "a", adLikes);
                }
                if (type.equals("2")) {
                    me.superLikes += adSuperLikes;
                    return ok("slk", me.superLikes);
                }
                return code(121);
            }
            case "subm":
                return purchase(q, "subm");
            default:
                return code(121);
        }
    }

    /** Purchases cannot be checked here, so they grant nothing: the stored values are answered. */
    private Reply purchase(Request q, String kind) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        String data = Envelope.bigIntegerText(kind.equals("apz") ? q.get("d") : q.get("k"));
        String signature = Envelope.bigIntegerText(q.get("u"));
        record("purchase", "user", me.id, "via", kind, "data", data, "signature", signature);
        if (kind.equals("apz")) return ok("slk", me.superLikes);
        return ok("vip", me.vipUntil, "eye", me.eyeUntil);
    }

    private Reply report(Request q) {
        if (q.sealed) return code(121);
        record("report", "from", q.user == null ? q.get("s") : q.user.id, "t", q.get("t"),
                "d", q.get("d"), "wd", q.get("wd"), "rea", q.get("rea"), "gt", q.get("gt"), "lan", q.get("lan"));
        return code(0);
    }

    private Reply referrer(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        record("referrer", "user", q.user.id, "app", q.get("s"), "f", q.get("f"));
        return code(0);
    }

    // ---------------------------------------------------------------- calls

    private Reply friendCall(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        Account me = q.user;
        Account peer = accounts.get(q.get("t"));
        if (peer == null || peer.deleted) return code(102);
        if (!me.matches.containsKey(peer.id)) return code(201);
        Call call = new Call(newToken(), me.id, peer.id);
        calls.put(call.id, call);
        long ts = queue(peer, Json.map("e", "aha", "k", "friendcall", "d", call.id,
                "gt", (int) q.getLong("gt", 0), "u", me.profile()));
        return ok("d", call.id, "ts", ts);
    }

    private Reply friendDecline(Request q) {
        if (q.sealed) return code(121);
        Call call = calls.get(q.get("d"));
        if (call != null) {
            call.state = "declined";
            queue(accounts.get(call.caller), Json.map("e", "aha", "k", "frienddecline", "d", call.id,
                    "gt", (int) q.getLong("gt", 0), "u", accounts.get(call.callee).profile()));
        }
        return code(0);
    }

    private Reply friendEnd(Request q) {
        if (q.sealed) return code(121);
        Call call = calls.get(q.get("d"));
        if (call != null) {
            call.state = "ended";
            String other;
            if (q.user != null && q.user.id.equals(call.caller)) {
                other = call.callee;
            } else if (q.user != null && q.user.id.equals(call.callee)) {
                other = call.caller;
            } else {
                other = q.get("t");
            }
            Account a = accounts.get(other);
            Account from = accounts.get(call.caller.equals(other) ? call.callee : call.caller);
            if (a != null) queue(a, Json.map("e", "aha", "k", "friendendcall", "d", call.id, "u", from.profile()));
        }
        return code(0);
    }

    /** The call's room server, kept by the relay: /join/room, /message/room/client, /leave/room/client. */
    private Reply room(Request q) {
        String[] parts = q.path.split("/");
        String text;
        if (parts[1].equals("join")) {
            text = relay.join(parts[2]);
        } else if (parts.length < 4) {
            return new Reply(404, new byte[0], "text/plain");
        } else if (parts[1].equals("message")) {
            text = relay.post(parts[2], parts[3], q.text);
        } else {
            text = relay.leave(parts[2], parts[3]);
        }
        return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private Reply callStat(Request q) {
        Reply err = needSession(q);
        if (err != null) return err;
        record("callstat", "user", q.user.id, "t", q.get("t"), "ts", q.get("ts"), "d", q.get("d"));
        return code(0);
    }

    // ---------------------------------------------------------------- GIFs, translation, location

    /** Trending is by shares, then newest added; search matches the tags. "pos" is an offset. */
    private Reply gifSearch(Request q) {
        int limit = (int) Math.max(1, q.getLong("limit", 16));
        int pos = (int) Math.max(0, q.getLong("pos", 0));
        List<Gif> found = new ArrayList<>();
        if (q.path.equals("/v1/search")) {
            String query = q.get("q").toLowerCase(Locale.ROOT).trim();
            for (Gif g : gifs) {
                if (g.tags.toLowerCase(Locale.ROOT).contains(query)) found.add(g);
            }
        } else {
            for (int i = gifs.size() - 1; i >= 0; i--) found.add(gifs.get(i));
            found.sort((x, y) -> Integer.compare(y.shares, x.shares));
        }
        List<Object> results = new ArrayList<>();
        for (int i = pos; i < found.size() && results.size() < limit; i++) {
            Gif g = found.get(i);
            List<Object> dims = List.of(g.width, g.height);
            results.add(Json.map("id", g.id, "media", List.of(Json.map(
                    "tinygif", Json.map("url", g.previewUrl, "dims", dims),
                    "gif", Json.map("url", g.url, "dims", dims)))));
        }
        // At the end "next" repeats the requested offset, so the client asks no further.
        return ok("next", String.valueOf(pos + results.size()), "results", results);
    }

    private Reply gifShare(Request q) {
        for (Gif g : gifs) {
            if (g.id.equals(q.get("id"))) g.shares++;
        }
        record("share", "id", q.get("id"), "q", q.get("q"));
        return code(0);
    }

    /** Only translations a test added are known; otherwise an empty array (the client's 128). */
    private Reply translate(Request q) {
        String text = q.get("q");
        String translated = translations.get(q.get("tl") + "\n" + text);
        if (translated == null) return json(List.of());
        return json(List.of(List.of(List.of(translated, text))));
    }

    /** The greetings of language "lan", as the protobuf list the client parses (field 2, one string each). */
    private Reply greetingList(Request q) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (String text : greetings.getOrDefault(q.get("lan"), Collections.emptyList())) {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            out.write(0x12);
            for (int n = b.length; ; n >>>= 7) {
                if (n < 0x80) {
                    out.write(n);
                    break;
                }
                out.write((n & 0x7f) | 0x80);
            }
            out.write(b, 0, b.length);
        }
        return new Reply(200, out.toByteArray(), "application/x-protobuf");
    }

    /** Answers both readers of "/json": country/region/city/loc and countryCode/regionName/lat/lon. */
    private Reply ipJson() {
        if (ipLocation == null) return ok();
        double lat = Double.parseDouble(ipLocation[3]);
        double lon = Double.parseDouble(ipLocation[4]);
        return ok("country", ipLocation[0], "region", ipLocation[1], "city", ipLocation[2],
                "loc", ipLocation[3] + "," + ipLocation[4], "status", "success",
                "countryCode", ipLocation[0], "regionName", ipLocation[1], "lat", lat, "lon", lon);
    }

    private Reply ipStack() {
        if (ipLocation == null) return ok();
        return ok("country_code", ipLocation[0], "region_name", ipLocation[1], "city", ipLocation[2],
                "latitude", Double.parseDouble(ipLocation[3]), "longitude", Double.parseDouble(ipLocation[4]));
    }

    /** Reverse lookup: the nearest place the server knows (the IP location, users' locations). */
    private Reply geo(Request q) {
        if (q.sealed) return code(121);
        double[] at = parseLatLon(q.get("lc"));
        if (at == null) return code(102);
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        List<String[]> places = new ArrayList<>();
        if (ipLocation != null) {
            places.add(new String[]{ipLocation[0], ipLocation[1], ipLocation[2], ipLocation[3] + "," + ipLocation[4]});
        }
        for (Account a : accounts.values()) {
            if (!a.country.isEmpty() && !a.location.isEmpty()) {
                places.add(new String[]{a.country, a.area, a.locality, a.location});
            }
        }
        for (String[] place : places) {
            double[] p = parseLatLon(place[3]);
            if (p == null) continue;
            double d = (p[0] - at[0]) * (p[0] - at[0]) + (p[1] - at[1]) * (p[1] - at[1]);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        if (best == null) return code(102);
        return ok("c", best[0], "a", best[1], "i", best[2]);
    }

    private static double[] parseLatLon(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply cdnFile(String path) {
        byte[] data = files.get(path);
        if (data == null) return new Reply(404, "{\"r\":404}".getBytes(StandardCharsets.UTF_8), "application/json");
        String type = URLConnection.guessContentTypeFromName(path);
        return new Reply(200, data, type == null ? "application/octet-stream" : type);
    }
}
