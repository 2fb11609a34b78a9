/*
 * Brings a result code back to a screen on the UI thread. EditNameCallback builds it with type 0
 * and the entered school text. The other branch is built with an OthersProfileActivityInstant and
 * a UserEntry. On success it starts an unlink of that user, and MultiActionListener type 3
 * receives the outcome.
 */
package app.telvidex.school;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.chat.MultiActionListener;
import app.matchapi.UnlinkRequest;
import app.chat.model.UserEntry;

/**
 * Runnable with two branches. Type 0 shows the school update result; any other type handles the
 * report result on the instant profile.
 */
public final class MultiActionRunnable implements Runnable {
    public final int type;
    public final int result;
    public final Object target;
    public final Object arg;

    /**
     * The parameter order is target, result, type, arg, which differs from the field order;
     * EditNameCallback passes type 0 as the third argument.
     */
    public MultiActionRunnable(Object obj, int i, int i2, Object obj2) {
        this.type = i2;
        this.target = obj;
        this.result = i;
        this.arg = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        int i2 = this.result;
        Object obj = this.arg;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                EditNameCallback editNameCallback = (EditNameCallback) obj2;
                String str = (String) obj;
                editNameCallback.getClass();
                // The progress dialog is dismissed for every result code, before the success
                // branch runs.
                ChatDataHelper.dismissProgress();
                EditActivity.NameCallback nameCallback = editNameCallback.holder;
                // Result 0 shows the new school. Any other code shows a retry-later toast and leaves
                // the old name in place.
                if (i2 == 0) {
                    EditActivity.getSchoolText(nameCallback.activity).setText(str);
                    return;
                } else {
                    AppUtils.showShortToast(nameCallback.activity, (int) R.string.error_try_later);
                    return;
                }
            default:
                OthersProfileActivityInstant othersProfileActivityInstant = (OthersProfileActivityInstant) obj2;
                UserEntry userEntry = (UserEntry) obj;
                int i3 = OthersProfileActivityInstant.INITIAL_INDEX;
                othersProfileActivityInstant.getClass();
                // On success, progress is shown again with the unmatch text while the unlink
                // request runs for the same user id.
                if (i2 == 0) {
                    AppUtils.showShortToast(othersProfileActivityInstant, R.string.abuse_submitted);
                    String userId = userEntry.getUser().userId;
                    ChatDataHelper.showProgress(othersProfileActivityInstant, R.string.unmatch);
                    UnlinkRequest.requestUnlink(othersProfileActivityInstant, userId, new MultiActionListener(3, othersProfileActivityInstant, userId));
                    return;
                }
                // Any non-zero code shows send failed and starts no unlink.
                AppUtils.showShortToast(othersProfileActivityInstant, R.string.send_failed);
                return;
        }
    }
}
