/*
 * Finishes a hobby-edit request. It dismisses the progress dialog, then on success rebuilds the
 * screen's hobby map from stored account data and rebinds the tag row at the given position; on
 * failure it shows a retry-later toast. kind selects which of two edit screens the callback
 * belongs to. Both branches take the same steps, using that screen's own helpers and hobby source.
 */
package app.telvidex.school;

import app.account.AccountManager;
import app.account.AccountManager2;
import app.account.ApiClient;
import app.account.ChatDataHelper;
import app.account.ChatManager;
import callback.ResultCallback;
import app.billing.AppUtils;
import java.util.Arrays;

/**
 * Kind 0 expects an EditResultCallback for EditActivity; any other kind expects an
 * EditRunOnUiListener for EditActivityInstant.
 */
public final class DeferredActionRunnable implements Runnable {

    public final int kind;
    public final ResultCallback callback;
    public final int code;
    public final int position;

    /**
     * kind is the last argument here, although it is the first field; code 0 means success, and
     * position is the key looked up in the rebuilt hobby map.
     */
    public DeferredActionRunnable(ResultCallback callback, int code, int position, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.code = code;
        this.position = position;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int position = this.position;
        int code = this.code;
        ResultCallback callback = this.callback;
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException unless kind and callback type are passed as a
                // matching pair.
                EditResultCallback uploadCallback = (EditResultCallback) callback;
                uploadCallback.getClass();
                ChatDataHelper.dismissProgress();
                EditActivity activity = uploadCallback.activity;
                if (code == 0) {
                    // The map is rebuilt from AccountManager.hobby before it is read, so the
                    // lookup below sees the stored hobbies rather than the screen's earlier copy.
                    EditActivity.setHobbies(activity, ChatManager.toHobbyMap(AccountManager.hobby));
                    // A position with no entry binds null; otherwise the stored value must be a
                    // String[], which Arrays.asList wraps as a fixed-size list backed by that
                    // array.
                    if (EditActivity.getHobbies(activity).get(position) == null) {
                        activity.bindHobbyTags(position, null);
                    } else {
                        activity.bindHobbyTags(position, Arrays.asList((String[]) EditActivity.getHobbies(activity).get(position)));
                    }
                } else {
                    AppUtils.showShortToast(activity, R.string.error_try_later);
                }
                return;
            }
            // Every kind other than 0 lands here, not only 1.
            default: {
                EditRunOnUiListener uiListener = (EditRunOnUiListener) callback;
                uiListener.getClass();
                ChatDataHelper.dismissProgress();
                EditActivityInstant activity2 = uiListener.activity;
                if (code == 0) {
                    // These are the same steps as kind 0, but the hobbies come from
                    // AccountManager2 and are parsed by ApiClient.
                    EditActivityInstant.setHobbies(activity2, ApiClient.parseHobbies(AccountManager2.hobbies));
                    if (EditActivityInstant.getHobbies(activity2).get(position) == null) {
                        activity2.fillHobbyTags(position, null);
                    } else {
                        activity2.fillHobbyTags(position, Arrays.asList((String[]) EditActivityInstant.getHobbies(activity2).get(position)));
                    }
                } else {
                    AppUtils.showShortToast(activity2, R.string.error_try_later);
                }
                return;
            }
        }
    }
}
