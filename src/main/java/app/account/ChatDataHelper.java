/*
 * Keeps four content-provider tables in step for the chat screens and holds a few process-wide
 * timing and UI values. Message rows live under ChatContract and are keyed by the peer's
 * hino.hashCode() in "title" plus a "created" timestamp. Each message writer then calls
 * updateMessageStatus, so the one conversation row per peer under MessageUris follows the newest
 * message's state and time. Profile rows under MessagesUris are keyed by _id = hino.hashCode(),
 * while contact rows under EventUris are matched on the hino string itself. The remaining helpers
 * open the store page, show or dismiss a single shared progress dialog, and launch the image
 * picker.
 */
package app.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;

import app.billing.AppUtils;

import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.SwipeActionBarActivity;

import androidx.activity.result.ActivityResultLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.match.ApiBase;

import app.chat.model.ChatUser;
import app.chat.model.UserEvent;

import provider.ChatContract;
import provider.EventUris;
import provider.MessageUris;
import provider.MessagesUris;

/**
 * Utility helper class for chat-related contact and message operations.
 */
public final class ChatDataHelper {

    /**
     * Static map of timers keyed by an int; every caller in the process shares it.
     */
    public static final HashMap<Integer, Timer> timers = new HashMap<>();
    /**
     * Cached pool shared by the whole process; it grows threads on demand and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static String selfId = "";
    /**
     * Compared against getElapsedTime(), so it must be stored in the same offset-adjusted
     * milliseconds; pauseUntil follows the same rule.
     */
    public static long blockUntil = 0;
    /**
     * Only the most recently shown dialog is kept, so dismissProgress can reach only that one.
     */
    private static ProgressDialog progressDialog;
    public static long pauseUntil = 0;
    public static int unreadCount=0;

    public static long lastSyncTime;
    public static long lastTickTime = 0;

    public static int batchSize=50;
    public static void ensureTracking(Context ctx){
        // Fails when the application object is not a TrackingInstant.
        ((TrackingInstant) ctx.getApplicationContext()).getClass();

    }
    public static long getElapsedTime(){
        // This is the time base for pauseUntil and blockUntil: wall-clock time minus
        // ApiBase.timeOffset. Values stored in those fields must use the same base.
        return System.currentTimeMillis() - ApiBase.timeOffset;
    }
    /**
     * Example: wall clock 1,000,000 with timeOffset 200 gives 999,800; with pauseUntil 1,000,000
     * the pause is active, and it ends once the adjusted time reaches 1,000,000.
     */
    public static boolean isPauseActive() {
        return  (getElapsedTime()) < pauseUntil ;
    }
    public static boolean isCooldownActive(){
        return (getElapsedTime()) < blockUntil;
    }
    /**
     * Opens the details page for a fixed package id through the market: URI scheme.
     */
    public static void openStorePage(final Activity acitivty) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=app.telvidex.hi"));
            acitivty.startActivity(i);
            // The activity is finished only after startActivity succeeds; when no app handles the
            // intent, the exception is swallowed and the activity stays open.
            acitivty.finish();
        } catch (ActivityNotFoundException ignored) {

        }
	 }

    /**
     * Flags 0 means no extra info is requested; a lookup that throws NameNotFoundException means
     * not installed.
     */
    public static boolean isPackageInstalled(Context ctx , String packageName) {
        try {
            ctx.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Upserts contact metadata from a chat user update.
     */
    public static void upsertUser(final ContentResolver cr, final ChatUser user) {
        final String hino = user.userId;
        // The profile row's _id is the hash of the hino, the same key loadUser and
        // insertUserIfMissing use.
        final int id = hino.hashCode();
        // Column indices below follow contactProjection: 0 img, 1 gender, 2 name, 3 ls, 4 ut, 5
        // status, 6 nn, 7 pt, 8 c.
        final Cursor c = cr.query(
                MessagesUris.CONTENT_URI,
                contactProjection,
                "_id=" + id,
                null,
                "name ASC"
        );
        final int gender = user.gender;
        try {
            // A null cursor is treated as "no row", so the full profile is inserted.
            if (c == null || c.getCount() == 0) {
                final ContentValues cv = new ContentValues();
                cv.put("_id", id);
                cv.put("hino", hino);
                cv.put("name", user.getNickname());
                cv.put("gender", gender);
                cv.put("img", user.avatarUrl);
                cv.put("status", user.toExtrasJson());
                cv.put("ls", user.getCachedAt());
                cv.put("nn", user.serverId);
                cv.put("ut", user.getUpdateTime());
                cv.put("pt", user.status);
                cv.put("c", user.getCountry());
                cr.insert(MessagesUris.CONTENT_URI, cv);
            } else {
                c.moveToFirst();
                final String status = c.getString(5);
                final String uStatus = user.toExtrasJson();
                // Rewrites the row when the extras JSON differs (two empty values count as equal),
                // a non-empty avatar differs from the stored one, ls is 0, or the nickname or
                // country differs. Example: stored name "A" with new "B" triggers an update even
                // if everything else matches.
                if ((TextUtils.isEmpty(status)
                        ? !TextUtils.isEmpty(uStatus)
                        : !status.equals(uStatus))
                        || user.avatarUrl.length()>0
                            &&!user.avatarUrl.equals(c.getString(0)) || c.getLong(3)==0 || !user.getNickname().equals(c.getString(2)
                )

                        ||  !user.getCountry().equals(c.getString(8))){
                    // Every column is written again, not only the changed ones.
                    final ContentValues cv = new ContentValues();
                    cv.put("_id", id);
                    cv.put("gender", gender);
                    cv.put("hino", hino);
                    cv.put("name", user.getNickname());
                    cv.put("img", user.avatarUrl);
                    cv.put("status", user.toExtrasJson());
                    cv.put("ls", user.getCachedAt());
                    cv.put("nn", user.serverId);
                    cv.put("ut", user.getUpdateTime());
                    cv.put("pt", user.status);
                    cv.put("c", user.getCountry());
                    cr.update(MessagesUris.CONTENT_URI, cv, "_id="+id, null);

                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a null field in the comparisons, is printed and the
            // row stays as it was.
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Updates the avatar and gender of an existing contact.
     */
    public static void updateAvatar(
            ContentResolver cr,
            String hino,
            String url,
            int gender
    ) {
        // Nothing is queried or written without both a hino and a URL.
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(hino)) {
            return;
        }
        Cursor c = cr.query(
                MessagesUris.CONTENT_URI,
                contactProjection,
                "hino=?",
                new String[] {hino},
                "name ASC"
        );
        try {
            // Only updates rows that already exist; it never inserts a new profile.
            if (c != null && c.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("img", url);
                cv.put("gender", gender);
                cr.update(MessagesUris.CONTENT_URI, cv, "hino=?", new String[] {hino});
            }

        }
        catch (Exception ignored){}
        // The cursor is closed here rather than in a finally block, after the swallowed-exception
        // catch.
        if (c != null && !c.isClosed()) c.close();
    }




    /**
     * messageId becomes the dialog title and R.string.please_wait its message; any failure, such
     * as a finishing activity, is printed and no dialog is stored.
     */
    public static void showProgress(
            Activity activity,
            int messageId
    ) {
        try {
            progressDialog = ProgressDialog.show(
                    activity,
                    activity.getString(messageId),
                    activity.getString(R.string.please_wait)
            );
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses active progress dialog if present.
     */
    public static void dismissProgress() {
        // Clearing the field afterwards makes a second call a no-op.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a user only if they do not already exist locally.
     */
    public static void insertUserIfMissing(
            ContentResolver cr,
            ChatUser user
    ) {
        final String hino = user.userId;
        // Same hash key as upsertUser; only the gender column is fetched because the query just
        // tests for existence.
        final int id = hino.hashCode();
        final Cursor c = cr.query(
                MessagesUris.CONTENT_URI,
                genderProjection,
                "_id=" + id,
                null,
                "name ASC"
        );
        try {

            // An existing row is never changed here, even if the user data is newer.
            if (c == null || c.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put("_id", id);
                cv.put("hino", hino);
                cv.put("gender", user.gender);
                cv.put("name", user.getNickname());
                cv.put("img", user.avatarUrl);
                cv.put("status", user.toExtrasJson());
                cv.put("ls", user.getCachedAt());
                cv.put("nn", user.serverId);
                cv.put("ut", user.getUpdateTime());
                cv.put("pt", user.status);
                cv.put("c", user.getCountry());
                cr.insert(MessagesUris.CONTENT_URI, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Inserts a list of messages with consecutive timestamps and updates the conversation entry.
     */
    public static void bulkInsertMessages(
            ContentResolver cr,
            String hino,
            List<String> msgs,
            long baseTime
    ) {
        final int size = msgs.size();
        final ContentValues[] arr = new ContentValues[size];
        for (int i = 0; i < size; ++i) {
            ContentValues cv = new ContentValues();
            cv.put("title", hino.hashCode());
            cv.put("note", "o://" + msgs.get(i));
            cv.put("myself", (short) 0);
            // Example: baseTime 1000 with three messages gives created 1000, 1001 and 1002,
            // keeping them distinct and in order.
            cv.put("created", baseTime + i);
            arr[i] = cv;
        }
        cr.bulkInsert(ChatContract.CONTENT_URI, arr);
        // The conversation row gets the last timestamp, 1000 + 3 - 1 = 1002 in the example above,
        // and state 0.
        updateMessageStatus(cr, hino, (short) 0, baseTime + size - 1L);
    }
    /** Column projections */
    private static final String[] genderProjection = {"gender"};
    /**
     * Index order matters: upsertUser and loadUser read columns by position.
     */
    private static final String[] contactProjection = {"img", "gender", "name", "ls", "ut", "status", "nn", "pt", "c"};
    public static final String[] createdProjection = {"created"};
    private static final String[] messageProjection = {"_id", "title", "created"};
    public static final String[] noteProjection = {"_id", "note", "created"};

    /**
     * Deletes all contact entries.
     *
     * @param cr content resolver
     */
    public static void clearContacts(ContentResolver cr) {
        // Contact rows live under EventUris, separate from the MessagesUris profile rows.
        cr.delete(EventUris.CONTENT_URI, null, null);
    }

    /**
     * Deletes a contact by hino.
     *
     * @param cr  content resolver
     * @param vid contact hino
     */
    public static void deleteContact(ContentResolver cr, String vid) {
        // Matches the hino string itself, not its hash.
        cr.delete(EventUris.CONTENT_URI, "hino=?", new String[] {vid});
    }

    /**
     * Deletes local chat rows and recent list rows, for all peers or for one peer.
     */
    public static void deleteMessages(final Context context, final String hino) {
        final ContentResolver resolver = context.getContentResolver();
        // A null hino wipes every message and every conversation row.
        if (hino == null) {
            resolver.delete(ChatContract.CONTENT_URI, null, null);
            resolver.delete(MessageUris.CONTENT_URI, null, null);
        } else {
            // Message rows are matched by the hino's hash, conversation rows by the hino string as
            // _id.
            resolver.delete(ChatContract.CONTENT_URI, "title=" + hino.hashCode(), null);
            resolver.delete(MessageUris.CONTENT_URI, "_id=?", new String[] {hino});
        }

    }

    /**
     * Inserts or updates a media message and returns its URI.
     * Types 0 and 1 with a timestamp insert a row unless one exists, type 3 always inserts,
     * type 1 with a Uri and types 2 and 4 to 7 rewrite the note of the given row.
     */
    public static Uri insertOrUpdateMedia(
            ContentResolver cr,
            String hino,
            boolean us,
            int type,
            Comparable id,
            Integer index
    ) {
        Cursor cc = null;
        String selection;
        try {
            // Any exception, including a failed cast of id, is caught below and the method returns
            // null.
            final int hash = hino.hashCode();
            // For type 0, id must be a Long timestamp; the query looks for an existing row at that
            // time.
            if (type == 0) {
                long baseTime = (Long) id;
                selection = "title=" + hash + " AND created=" + baseTime;
                cc = cr.query(ChatContract.CONTENT_URI, noteProjection, selection, null, "_id ASC");
            }else if (type == 1) {
                if (id instanceof Uri){
                    cc=cr.query((Uri) id, noteProjection, null, null, null);
                    cc.moveToFirst();
                    final ContentValues vs=new ContentValues();
                    vs.put("note", "c://" + type + "/" + (us ? "0":"1"));
                    cr.update((Uri) id, vs, null, null);
                    return null;
                }
                else{
                    // Without a Uri, type 1 takes the same lookup-then-insert path as type 0.
                    long baseTime = (Long) id;
                    selection = "title=" + hash + " AND created=" + baseTime;
                    cc = cr.query(ChatContract.CONTENT_URI, noteProjection, selection, null, "_id ASC");
                }
            }
            else if (type == 2) {
                // Unboxing index requires a non-null Integer; id must be the row's Uri.
                final int position = index;
                cc=cr.query((Uri) id, noteProjection, null, null, null);
                cc.moveToFirst();
                final ContentValues vs=new ContentValues();
                vs.put("note", "c://" + type + "/" + (us?"0":"1") + "/" + position);
                cr.update((Uri) id, vs, null, null);
                return null;
            }
            else if (type == 3) {
                // Type 3 inserts without checking for an existing row at the same time.
                long baseTime = (Long) id;
                final ContentValues cv = new ContentValues();
                cv.put("title", hash);
                cv.put("note", "c://" + type + "/" + (us?"0":"1"));
                // The row gets state 6, while the conversation row below gets state 2.
                cv.put("myself", (short) 6);
                cv.put("created", (Long) id);
                Uri uri=cr.insert(ChatContract.CONTENT_URI, cv);
                updateMessageStatus(cr, hino, (short) 2,  baseTime);
                return uri;
            }
            else if (type == 4) {
                // Same as type 2, including the non-null index rule.
                final int position = index;
                cc=cr.query((Uri) id, noteProjection, null, null, null);
                cc.moveToFirst();
                final ContentValues vs=new ContentValues();
                vs.put("note", "c://" + type + "/" + (us?"0":"1") + "/" + position);
                cr.update((Uri) id, vs, null, null);
                return null;
            }
            else if (type == 5) {
                // Types 5, 6 and 7 rewrite the note the same way, with no position part.
                cc=cr.query((Uri) id, noteProjection, null, null, null);
                cc.moveToFirst();
                final ContentValues vs=new ContentValues();
                vs.put("note", "c://" + type + "/" + (us?"0":"1"));
                cr.update((Uri) id, vs, null, null);
                return null;
            }
            else if (type == 6) {
                cc=cr.query((Uri) id, noteProjection, null, null, null);
                cc.moveToFirst();
                final ContentValues vs=new ContentValues();
                vs.put("note", "c://" + type + "/" + (us?"0":"1"));
                cr.update((Uri) id, vs, null, null);
                return null;
            }
            else if (type == 7) {
                cc=cr.query((Uri) id, noteProjection, null, null, null);
                cc.moveToFirst();
                final ContentValues vs=new ContentValues();
                vs.put("note", "c://" + type + "/" + (us?"0":"1"));
                cr.update((Uri) id, vs, null, null);
                return null;
            }
            else {
                return null;
            }
            // Reached only by types 0 and 1 with a timestamp; the row is inserted with state 2
            // only if none exists at that time.
            if (cc == null || cc.getCount() == 0) {
                final ContentValues cv = new ContentValues();
                cv.put("title", hash);
                cv.put("note", "c://" + type + "/" + (us?"0":"1"));
                cv.put("myself", (short) 2);
                cv.put("created", (Long) id);
                Uri uri;

                uri= cr.insert(ChatContract.CONTENT_URI, cv);
                updateMessageStatus(cr, hino, (short) 2, (Long) id);
                return uri;
            } else {
               // A duplicate timestamp returns null and writes nothing.
               return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null){
                try{cc.close();}catch(Exception ignored){}
            }
        }
        return null;
    }
    /**
     * Marks a message with state 4 or 5 as failed (state 6).
     *
     * @param cr         content resolver
     * @param hino      peer hino
     * @param created    message timestamp in millis
     */
    public static void markFailed(ContentResolver cr, String hino, long created) {
        // Example: a row in state 4 or 5 becomes 6; rows in states 0 to 3 or already 6 are left
        // alone.
        ContentValues cv = new ContentValues();
        cv.put("myself", (short) 6);
        cr.update(
                ChatContract.CONTENT_URI,
                cv,
                "title=" + hino.hashCode() + " AND created="+created+" AND myself>3 AND myself<6",
                null
        );
    }
    public static void markDelivered(ContentResolver cr, String hino, long created) {
        ContentValues cv = new ContentValues();
        // Unlike markFailed, this sets state 4 from any current state, including 6.
        cv.put("myself", (short) 4);
        cr.update(
                ChatContract.CONTENT_URI,
                cv,
                "title=" + hino.hashCode()+" AND created="+created,
                null
        );
    }
    public static void markTagged(long created, ContentResolver cr, String hino, String tag) {
        ContentValues cv = new ContentValues();
        // Sets state 5 and stores the tag in "tm" on the single matching timestamp.
        cv.put("myself", (short) 5);
        cv.put("tm", tag);
        cr.update(
                ChatContract.CONTENT_URI,
                cv,
                "title=" + hino.hashCode()+" AND created="+created,
                null
        );
    }
    /**
     * Sets state 1 on the peer's messages that have state 0.
     *
     */
    public static void markSentOnly(ContentResolver cr, int hashId) {
        ContentValues cv = new ContentValues();
        cv.put("myself", (short) 1);
        final String sel = androidx.activity.y_2.j("title=", hashId, " AND myself=0");
        // Only rows still in state 0 move to 1.
        cr.update(ChatContract.CONTENT_URI, cv, sel, null);
    }


    /**
     * Sets state 2 on the peer's messages below state 2 and notifies the conversation list.
     *
     */
    public static void markRecipientRead(ContentResolver cr, int hashId) {
        ContentValues cv = new ContentValues();
        cv.put("myself", (short) 2);
        final String sel = androidx.activity.y_2.j("title=", hashId, " AND myself<2");
        cr.update(ChatContract.CONTENT_URI, cv, sel, null);
        // Observers of the conversation list are notified even though only message rows changed.
        cr.notifyChange(MessageUris.CONTENT_URI, null);
    }
    /** Counts message rows with state 0. */
    public static int countUnsent(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            // Counts state-0 messages across all peers.
            cursor = resolver.query(ChatContract.CONTENT_URI, messageProjection, "myself=0", null, "_id ASC");
            if (cursor != null && cursor.getCount() != 0){
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try{cursor.close();}catch(Exception ignored){}
            }
        }
        // Also returned for a null cursor, no rows, or a failed query.
        return 0;
    }
    /**
     * Inserts a new contact row and returns the inserted URI.
     *
     */
    public static Uri insertContact(ContentResolver cr, UserEvent event) {
        // Column mapping: country goes to "title", state to "dur", unread to "type", action to
        // "pl"; "l" and "r" start false.
        ContentValues cv = new ContentValues();
        cv.put("hino", event.userId);
        cv.put("name", event.nickname);
        cv.put("created", event.timestamp);
        cv.put("title", event.country);
        cv.put("l", Boolean.FALSE);
        cv.put("img", event.avatarUrl);
        cv.put("gender", event.gender);

        cv.put("r", Boolean.FALSE);
        cv.put("dur", event.state);
        cv.put("type", event.unread);
        cv.put("pl", event.action);
        return cr.insert(EventUris.CONTENT_URI, cv);
    }

    /**
     * Updates the contact row when it exists, otherwise inserts it.
     *
     */
    public static void upsertContact(ContentResolver cr, UserEvent event) {
        final String hino = event.userId;
        // contactExists ignores rows with dur -2, so a hino whose only row has dur -2 gets a
        // second row inserted.
        if (contactExists(cr,hino)) {
            final ContentValues cv = new ContentValues();
            cv.put("hino", hino);
            cv.put("name", event.nickname);
            cv.put("created", event.timestamp);
            cv.put("title", event.country);
            cv.put("l", Boolean.FALSE);
            cv.put("img", event.avatarUrl);
            cv.put("gender", event.gender);
            cv.put("r", Boolean.FALSE);
            cv.put("dur", event.state);
            cv.put("type", event.unread);
            cv.put("pl", event.action);
            // The update matches on hino alone, so it also rewrites any rows with dur -2 for that
            // hino.
            cr.update(
                    EventUris.CONTENT_URI,
                    cv,
                    "hino=?",
                    new String[] {hino}
            );
        } else {
            insertContact(cr, event);
        }
    }

    /**
     * Checks whether a contact entry exists for a peer hino.
     *
     * @param number peer hino
     */
    public static boolean contactExists(
            ContentResolver cr,
            String number
    ) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            // Rows with dur equal to -2 do not count as existing.
            cursor = cr.query(
                    EventUris.CONTENT_URI,
                    null,
                    "hino=? and dur!=-2",
                    new String[] {number},
                    "_id ASC"
            );
            if (cursor != null
                    && cursor.getCount() != 0) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // False also when the query fails or returns null.
        return exists;
    }

    /**
     * Inserts a chat message unless one with the same timestamp exists, and syncs the conversation entry.
     *
     * @param created  message timestamp
     * @param cr       content resolver
     * @param hash     peer hino
     * @param msg      message note
     * @param myself   message state
     * @return true when inserted, false for duplicate
     */
    public static boolean insertMessageIfAbsent(
            long created,
            ContentResolver cr,
            String hash,
            String msg,
            short myself
    ) {
        // The duplicate key is the pair (peer hash, created); the message text is not compared.
        final int number=hash.hashCode();
        final String selection = "title=" + number + " AND created=" + created;
        final Cursor cc = cr.query(ChatContract.CONTENT_URI, noteProjection, selection, null, "_id ASC");
        // There is no catch, so an exception from the insert or query reaches the caller after the
        // cursor is closed.
        try {
            if (cc == null || cc.getCount() == 0) {
                final ContentValues cv = new ContentValues();
                cv.put("title", number);
                cv.put("note", msg);
                cv.put("myself", myself);
                cv.put("created", created);
                cr.insert(ChatContract.CONTENT_URI, cv);
                // The conversation row is keyed by the hino string, so it must parse as a long for
                // a new row to be created.
                updateMessageStatus(cr, hash, myself, created);
                return true;
            }

        } finally {
            if (cc != null){
                try{cc.close();}catch(Exception ignored){}
            }
        }
        return false;
    }
    /**
     * Inserts a message with state 0 and a tm value unless one with the same timestamp exists.
     *
     */
    public static boolean insertOutgoingMessageIfAbsent(
            ContentResolver cr,
            String hash,
            String msg,
            long created,
            final String tm
    ) {
        // Same duplicate rule as insertMessageIfAbsent, but the state is fixed at 0 and tm is
        // stored.
        final int number=hash.hashCode();
        final String selection = "title=" + number + " AND created=" + created;
        final Cursor cc = cr.query(ChatContract.CONTENT_URI, noteProjection, selection, null, "_id ASC");
        try {
            if (cc == null || cc.getCount() == 0) {
                final ContentValues cv = new ContentValues();
                cv.put("title", number);
                cv.put("note", msg);
                cv.put("myself", (short) 0);
                cv.put("created", created);
                cv.put("tm", tm);
                cr.insert(ChatContract.CONTENT_URI, cv);
                updateMessageStatus(cr, hash, (short) 0, created);
                return true;
            }

        } finally {
            if (cc != null){
                try{cc.close();}catch(Exception ignored){}
            }
        }
        return false;
    }


    /**
     * Deletes a message and updates list preview values.
     * Maintains thread and inbox consistency.
     */
    public static void deleteMessage(
            ContentResolver cr,
            String hino,
            long created
    ) {
        Uri uri = ChatContract.CONTENT_URI;
        // Deletes every row for this peer at that exact timestamp before recomputing the preview.
        cr.delete(uri, "title=" + hino.hashCode() + " AND created=" + created, null);

        Cursor c = null;
        try {
            // Newest first, so the first row is the latest remaining message.
            c = cr.query(
                    uri,
                    new String[] {"myself", "created"},
                    "title=" + hino.hashCode(),
                    null,
                    "created desc"
            );
            if (c != null) {
                if (c.getCount() == 0) {
                    // With no messages left, the conversation row is removed.
                    cr.delete(MessageUris.CONTENT_URI, "_id=?", new String[] {hino});
                }
                else{
                    c.moveToFirst();
                    final ContentValues cv = new ContentValues();
                    // The preview takes the newest remaining row's state and time even if it is
                    // older, unlike updateMessageStatus, which only moves forward.
                    cv.put("myself", c.getShort(0));
                    cv.put("created", c.getLong(1));
                    // Long.valueOf requires a numeric hino; otherwise the exception is caught and
                    // printed after the message was already deleted.
                    cr.update(MessageUris.CONTENT_URI,cv,"_id="+Long.valueOf(hino), null);
                }
                // Closing here and checking isClosed in finally avoids a second close.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }
    }

    /**
     * Updates the conversation entry with a newer message state and time, or creates it.
     */
    public static void updateMessageStatus(
            ContentResolver cr,
            String hino,
            short status,
            long created
    ) {
        final String selection = "_id=?";
        final String[] selectionArgs = {hino};
        Cursor c = cr.query(
                MessageUris.CONTENT_URI,
                createdProjection,
                selection,
                selectionArgs,
                "created DESC"
        );
        try {
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                // Only moves forward: with stored created 5000, a call with 4000 changes nothing,
                // while 5000 or later overwrites both state and time.
                if (c.getLong(0) <= created) {
                    ContentValues cv = new ContentValues();
                    cv.put("myself", status);
                    cv.put("created", created);
                    cr.update(MessageUris.CONTENT_URI, cv, selection, selectionArgs);
                }
            } else {
                ContentValues cv = new ContentValues();
                cv.put("_id", Long.valueOf(hino));
                cv.put("myself", status);
                cv.put("created", created);
                cr.insert(MessageUris.CONTENT_URI, cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Loads a chat user model by hino.
     * Hydrates user presentation fields for UI and actions.
     */
    public static ChatUser loadUser(
            ContentResolver cr,
            String hino
    ) {
        // Looks up by hash, the key upsertUser writes.
        Cursor c = cr.query(
                MessagesUris.CONTENT_URI,
                contactProjection,
                "_id=" + hino.hashCode(),
                null,
                "name ASC"
        );
        if (c != null) {
            try {
                // Null is returned for no row, a null cursor, or any exception while reading.
                if (c.getCount() == 0) {
                    return null;
                }
                c.moveToFirst();
                final String name = c.getString(2);
                final int gender =c.getInt(1);

                final ChatUser toUser = new ChatUser(gender, hino, name);
                // The avatar is set only when stored, leaving the ChatUser default otherwise.
                final String str = c.getString(0);
                if (str != null) {
                    toUser.setAvatarUrl(str);
                }
                // Indices follow contactProjection: 5 status, 8 c, 4 ut, 6 nn, 7 pt, 3 ls.
                toUser.applyExtras(c.getString(5));
                toUser.setCountry(c.getString(8));
                toUser.setUpdateTime(c.getLong(4));
                toUser.serverId=c.getLong(6);
                toUser.status=c.getLong(7);
                toUser.setCachedAt(c.getLong(3));
                // Closed early; the finally block's second close is wrapped so it cannot throw.
                c.close();
                return toUser;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Both branches clear AppUtils.pendingImageUri before launching so the result handler starts
     * without a stale value.
     */
    public static void pickImage(final SwipeActionBarActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the modern Photo Picker
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            AppUtils.pendingImageUri = null;
            // The result arrives in the activity's onActivityResult with request code 1231, which
            // the handler must match.
            activity.startActivityForResult(
                    intent,
                    1231
            );

        } else {
            // Fallback to the traditional chooser
            Intent intent_upload = new Intent(Intent.ACTION_PICK, null);

            intent_upload.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "vnd.android.cursor.dir/image"
            );
            intent_upload.setType("image/*");
            AppUtils.pendingImageUri = null;
            activity.startActivityForResult(
                    Intent.createChooser(intent_upload, activity.getString(R.string.type_pic)),
                    1231
            );
        }
    }
    /**
     * Same intents as pickImage, but results go to the given launcher; chatActivity only supplies
     * the chooser title.
     */
    public static void pickImageWithCallback(final ChatActivity chatActivity, final ActivityResultLauncher launcher) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the modern Photo Picker
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            AppUtils.pendingImageUri = null;
            launcher.launch(intent);

        } else {
            // Fallback to the traditional chooser
            Intent intent_upload = new Intent(Intent.ACTION_PICK, null);

            intent_upload.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "vnd.android.cursor.dir/image"
            );
            intent_upload.setType("image/*");
            AppUtils.pendingImageUri = null;
            // The chooser wraps the pick intent so the user can choose which app supplies the
            // image.
            launcher.launch(
                    Intent.createChooser(intent_upload, chatActivity.getString(R.string.type_pic)));
        }
    }
}
