/*
 * Builds the URL for reporting a chat thread, optionally carrying a text transcript of its recent
 * messages. The constructor reads the thread's rows from the ChatContract provider straight away
 * and formats up to the last 20 into chatHistory. It also stores the activity, report type and
 * reason. getUrl later turns these fields into a query string, encrypts it into the "ed" parameter
 * and returns the full report URL. A failure while reading messages leaves the transcript empty
 * instead of aborting construction.
 */
package app.match;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.telvidex.school.TrackingInstant;

import com.velbetro.sayhi.ChatActivity;

import app.account.CdnConfig;
import app.account.ChatMessageUtils;
import app.chat.model.ChatUser;
import provider.ChatContract;
import app.billing.AppUtils;

import java.net.URLEncoder;

public final class ChatReportRequest extends ApiRequest {
    private Activity activity;
    /**
     * Built once in the constructor. It is empty when the thread has no rows or reading failed,
     * and getUrl then omits wd.
     */
    private String chatHistory;
    private final String reason;
    /**
     * -1 makes getUrl drop the reason and derive gt itself; any other value is sent as gt
     * unchanged.
     */
    private final int reportType;
    private String threadId;

    public ChatReportRequest(AppCompatActivity activity, String threadId, int reportType, String reason) {
        super(false, false);
        this.threadId = threadId;
        String result = "";
        try {
            String name;
            ChatUser user = TrackingInstant.getUserInfo(activity, threadId);
            if (user == null) {
                name = threadId;
            } else {
                name = user.getNickname();
            }
            // Rows are selected by threadId.hashCode() in the title column and ordered by _id, so
            // the oldest message comes first. Columns 1, 2 and 3 are read as body, sender flag and
            // timestamp.
            Cursor cursor = activity.getContentResolver().query(ChatContract.CONTENT_URI, ChatActivity.PROJECTION, "title=" + threadId.hashCode(), null, "_id ASC");
            StringBuilder history = new StringBuilder();
            String text = "";
            int count = cursor.getCount();
            try {
            if (count > 0) {
                // only the last 20 messages of the thread
                cursor.moveToPosition(Math.max(0, count - 20));
                long now = System.currentTimeMillis();
                while (!cursor.isAfterLast()) {
                    String body = cursor.getString(1);
                    // A body whose characters 1 to 3 are "://" goes through stripPrefix. The
                    // length check above 5 keeps charAt(3) in range.
                    if (body.length() > 5 && body.charAt(1) == ':' && body.charAt(2) == '/' && body.charAt(3) == '/') {
                        body = ChatMessageUtils.stripPrefix(body);
                    }
                    // Colons are removed from each body. The "Me: " and name labels are added
                    // afterwards, so they keep theirs.
                    body = body.replace(":", "");
                    // Values above 2 in column 2 are labelled "Me". Others get the peer's
                    // nickname, or the thread id when no user info was found.
                    boolean self = cursor.getShort(2) > 2;
                    // Shows only the time for messages from the same day and a date otherwise,
                    // using style value 3 for both.
                    CharSequence timeStr = DateUtils.formatSameDayTime(cursor.getLong(3), now, 3, 3);
                    if (self) {
                        history.append("Me: ");
                    } else {
                        history.append(name).append(": ");
                    }
                    // Each entry reads "label: [time]", a newline, the body, then a blank line.
                    history.append("[").append(timeStr).append("]\n").append(body).append("\n\n");
                    cursor.moveToNext();
                }
                text = history.toString();
            }
            } finally {
                cursor.close();
            }
            result = text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.chatHistory = result;
        this.activity = activity;
        this.reportType = reportType;
        this.reason = reason;
    }

    @Override
    protected final String getUrl() {
        String chatHistory = this.chatHistory;
        String threadId = this.threadId;
        Activity activity = this.activity;
        int reportType = this.reportType;
        // With an explicit type, gt is that value and rea carries the reason. With -1, the reason
        // is ignored and gt is computed in the second block.
        if (reportType != -1) {
            String reason = this.reason;
            try {
                String serverUrl = CdnConfig.primaryKey;
                StringBuilder urlBuilder = new StringBuilder(CdnConfig.host("https://api.example/match/report"));
                StringBuilder sb = new StringBuilder();
                boolean hasSession = TrackingInstant.hasSession();
                // The session token identifies a signed-in user, the guest id anyone else. The
                // same hasSession value picks the encryption below.
                sb.append("s").append("=").append(hasSession ? ApiBase.sessionToken : ApiBase.guestId).append("&");
                sb.append("t").append("=").append(threadId).append("&");
                String title = "";
                try {
                    // getUserInfo can return null. The resulting exception is caught, so d falls
                    // back to an empty value.
                    String avatarUrl = TrackingInstant.getUserInfo(activity, threadId).avatarUrl;
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        title = avatarUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("d").append("=").append(URLEncoder.encode(title, "UTF-8")).append("&");
                // wd is sent only when the constructor produced a transcript.
                if (!(chatHistory == null || chatHistory.length() == 0)) {
                    sb.append("wd=").append(URLEncoder.encode(chatHistory, "UTF-8")).append("&");
                }
                if (!TextUtils.isEmpty(reason)) {
                    sb.append("rea=").append(URLEncoder.encode(reason, "UTF-8")).append("&");
                }
                sb.append("gt").append("=").append(reportType).append("&");
                sb.append("lan").append("=").append(AppUtils.getLanguageCode()).append("&");
                AppUtils.appendCommonParams(activity, sb);
                // With a session, the query is encrypted with the stored key. Without one, the RSA
                // key is used and A=1 is appended outside the encrypted part.
                if (hasSession) {
                    urlBuilder.append("?ed=").append(EncryptedRequest.encodeWithStoredKey(sb.toString()));
                } else {
                    urlBuilder.append("?ed=").append(EncryptedRequest.encodeWithRsaKey(sb.toString())).append("&A=1");
                }
                return urlBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            String serverUrl2 = CdnConfig.primaryKey;
            StringBuilder urlBuilder2 = new StringBuilder(CdnConfig.host("https://api.example/match/report"));
            StringBuilder sb2 = new StringBuilder();
            boolean hasSession2 = TrackingInstant.hasSession();
            sb2.append("s").append("=").append(hasSession2 ? ApiBase.sessionToken : ApiBase.guestId).append("&");
            sb2.append("t").append("=").append(threadId).append("&");
            String title2 = "";
            try {
                String avatarUrl2 = TrackingInstant.getUserInfo(activity, threadId).avatarUrl;
                if (!TextUtils.isEmpty(avatarUrl2)) {
                    title2 = avatarUrl2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb2.append("d").append("=").append(URLEncoder.encode(title2, "UTF-8")).append("&");
            // Example: with reportType -1 and three stored messages the query carries wd and gt=2;
            // with no messages it carries gt=1 and no wd.
            int reportCategory2 = 1;
            if (!(chatHistory == null || chatHistory.length() == 0)) {
                sb2.append("wd=").append(URLEncoder.encode(chatHistory, "UTF-8")).append("&");
                reportCategory2 = 2;
            }
            sb2.append("gt").append("=").append(reportCategory2).append("&");
            sb2.append("lan").append("=").append(AppUtils.getLanguageCode()).append("&");
            AppUtils.appendCommonParams(activity, sb2);
            if (hasSession2) {
                urlBuilder2.append("?ed=").append(EncryptedRequest.encodeWithStoredKey(sb2.toString()));
            } else {
                urlBuilder2.append("?ed=").append(EncryptedRequest.encodeWithRsaKey(sb2.toString())).append("&A=1");
            }
            return urlBuilder2.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
