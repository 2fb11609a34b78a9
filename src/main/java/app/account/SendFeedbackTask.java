/*
 * Background job that submits a ProfileSubmitRequest for a phone or email value and reports the
 * outcome. It runs the request with a 20000 timeout and passes the code to
 * AccountManager.reportResult. For values that AppUtils marks as fake emails, it may also send a
 * fallback support message through AccountManager.errorNotifier. The code is then handed to the
 * optional callback.
 */
package app.account;

import android.content.Context;

import app.billing.AppUtils;
import app.telvidex.school.R;
import app.match.ProfileSubmitRequest;

final class SendFeedbackTask implements Runnable {
    final String extra;
    final AccountManager owner;
    final ResultCallback callback;
    final long timestamp;
    final String phone;
    final String label;

    SendFeedbackTask(
            long timestamp,
            ResultCallback callback,
            AccountManager owner,
            String phone,
            String label,
            String extra,
            boolean flag) {
        this.owner = owner;
        this.phone = phone;
        this.label = label;
        this.extra = extra;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String p = this.phone;
        try {
            boolean fake = AppUtils.isFakeEmail(p);
            AccountManager owner = this.owner;
            try {
                ProfileSubmitRequest req = fake
                        ? new ProfileSubmitRequest(owner.context, this.phone, label, extra, timestamp)
                        : new ProfileSubmitRequest(owner.context, this.phone, label, extra, timestamp);
                // The same code later reaches the callback, paired with a null object.
                int code = req.executeWithTimeout(20000);
                boolean reported = AccountManager.reportResult(owner, code, p, timestamp);
                Context ctx = owner.context;
                try {
                    if (reported && AppUtils.isFakeEmail(p)) {
                        long now = System.currentTimeMillis();
                        int DEFAULT_FLAG = AppPrefs.DEFAULT_FLAG;
                        // "sendSp" in "srxRmt" holds the time of the last reported attempt;
                        // clearLoginData empties this file, which restarts the window.
                        long lastSend = ctx.getSharedPreferences("srxRmt", 0)
                                .getLong("sendSp", 0L);
                        // at most once every 12 hours
                        if (now - lastSend > 43200000L) {
                            AccountManager.errorNotifier.sendFallback(
                                    now, p, ctx.getString(R.string.support_msg_feedback));
                        }
                        // The time is saved even when the fallback was skipped, so the 12 hours
                        // count from the latest reported attempt, not the latest send.
                        try {
                            ctx.getSharedPreferences("srxRmt", 0)
                                    .edit().putLong("sendSp", now).apply();
                        } catch (Exception ignored) {
                        }
                    }
                    // Reached only if nothing above threw; a null callback is allowed.
                    ResultCallback cb = this.callback;
                    if (cb != null) {
                        cb.onResult(code, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
