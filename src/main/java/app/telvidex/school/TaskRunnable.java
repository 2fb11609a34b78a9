/*
 * Runs one of four jobs selected by kind. Kinds 0 and 2 send an abuse report built from a String
 * array and post the result code to the UI thread. Kind 1 applies a computed list diff to the card
 * list. The default kind downloads a file, reports success through a callback and clears a
 * pending-request entry keyed by the target string.
 */
package app.telvidex.school;

import app.account.CdnConfig;
import callback.ResultCallback;
import app.chat.ReportAbuseRunnable;
import app.chat.model.ChatUser;
import app.chat.model.UserEntry;
import app.match.ChatReportRequest;
import app.match.HttpDownloader;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object value;

    public TaskRunnable(Object target, Object extra, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.value = value;
    }

    /**
     * Sets kind 3 for the download job. value and target become the second and third arguments of
     * downloadFile, and target also keys the pendingRequests entry.
     */
    public TaskRunnable(String value, String target, ResultCallback extra) {
        kind = 3;
        this.value = value;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object extra = this.extra;
        Object target = this.target;
        Object value = this.value;
        switch (kind) {
            case 0:
                {
                    MainActivityCallback callback = (MainActivityCallback) target;
                    String s = (String) value;
                    callback.getClass();
                    // Kind 0 reads only ss[1] and ss[2] from the array and takes the first request
                    // argument from value. ss[1] must parse as an integer, for example "3" gives
                    // 3, or NumberFormatException escapes run.
                    String[] ss = (String[]) extra;
                    int parseInt = Integer.parseInt(ss[1]);
                    String s1 = ss[2];
                    MainActivity activity = callback.activity;
                    // execute returns its int result directly, and that result becomes the
                    // ProgressRunnable code checked against 0.
                    int result = new ChatReportRequest(activity, s, parseInt, s1).execute();
                    activity.runOnUiThread(new ProgressRunnable(callback, result, 0));
                    return;
                }
            case 1:
                MainActivity.CardListUpdater.applyDiff((MainActivity.CardListUpdater) target, (androidx.recyclerview.widget.DiffUtil.DiffResult) extra, (List) value);
                return;
            case 2:
                {
                    OthersProfileActivity activity = (OthersProfileActivity) target;
                    UserEntry entry = (UserEntry) value;
                    int defaultValue = OthersProfileActivity.DEFAULT_VALUE;
                    activity.getClass();
                    // Kind 2 takes all three request arguments from the array, ss[0] included. It
                    // hands the result together with the UserEntry to ReportAbuseRunnable on the
                    // UI thread.
                    String[] ss = (String[]) extra;
                    String s = ss[0];
                    int parseInt = Integer.parseInt(ss[1]);
                    String s1 = ss[2];
                    int result = new ChatReportRequest(activity, s, parseInt, s1).execute();
                    activity.runOnUiThread(new ReportAbuseRunnable(activity, result, entry));
                    return;
                }
            default:
                {
                    String s = (String) value;
                    String s1 = (String) target;
                    ResultCallback callback = (ResultCallback) extra;
                    ConcurrentHashMap<String, ChatUser> userCache = TrackingInstant.userCache;
                    try {
                        // The success callback happens only if the download does not throw. On
                        // failure s1 is still removed from pendingRequests and callback is not
                        // called.
                        HttpDownloader.downloadFile(CdnConfig.secondaryKey, s, s1);
                        callback.onResult(0, s);
                        // The entry is removed after the callback returns, so pendingRequests
                        // still holds s1 while the callback runs.
                        TrackingInstant.pendingRequests.remove(s1);
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                        TrackingInstant.pendingRequests.remove(s1);
                    }
                    return;
                }
        }
    }
}
