/*
 * Routes a result to one of four follow-ups chosen by kind, casting the stored target to the
 * matching type. Kind 0 shows a media chooser dialog on success. Kind 1 hands everything to the
 * like-list adapter. Kind 2 turns a two-string result into an AccountManager2 login. Any other
 * kind requests stats for the main screen.
 */
package app.telvidex.school;

import app.account.AccountManager;
import app.account.AccountManager2;
import app.account.ApiClient;
import callback.ResultCallback;
import app.chat.EditActivityDialogListener;
import app.matchapi.StatsRequest;
import app.billing.AppUtils;
import app.billing.RegistrationPrefsInstant;

// Handles a result in the way selected by kind.
public final class ResultDispatcher2 implements ResultCallback {

    public final int kind;
    public final Object target;

    /**
     * The constructor takes target first, then kind.
     */
    public ResultDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int errorCode, Object result) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                EditActivity.ResultListener dialogListener = (EditActivity.ResultListener) target;
                if (errorCode == 0) {
                    EditActivity activity = dialogListener.outer;
                    activity.getClass();
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    // The chooser's items come from the select_media array, and the activity is
                    // passed twice to EditActivityDialogListener.
                    builder.setItems(R.array.select_media, new EditActivityDialogListener(activity, activity));
                    builder.show();

                } else {
                    dialogListener.getClass();
                }
                return;
            }
            case 1:
                WhoLikeMeActivity.LikeMeFragment.LikeAdapter.onLoadResult((WhoLikeMeActivity.LikeMeFragment.LikeAdapter) target, errorCode, result);
                return;
            case 2: {
                FirstTimeLoginActivityInstant activity2 = (FirstTimeLoginActivityInstant) target;
                int i2 = FirstTimeLoginActivityInstant.NO_FLAGS;
                activity2.getClass();
                if (errorCode != 0) {
                    AppUtils.showShortToast(activity2, R.string.error_try_later);
                } else if (result instanceof String[]) {
                    try {
                        // data needs at least two entries; a shorter array throws
                        // ArrayIndexOutOfBoundsException, which the outer catch turns into the
                        // retry-later toast.
                        String[] data = (String[]) result;
                        String value = data[0];
                        String secondValue = data[1];
                        // The first value is sent twice: hashed into the email slot and raw into
                        // the token slot, while the second value takes the name slot.
                        String valueHash = AppUtils.md5Hex(value);
                        // ShareCallback of kind 2 is posted to the UI thread before the login
                        // starts.
                        activity2.runOnUiThread(new ShareCallback(activity2, 2));
                        ApiClient apiClient = ApiClient.getInstance();
                        String pendingToken = activity2.pendingLoginToken;
                        LoginResultCallback loginListener = new LoginResultCallback(activity2, secondValue, valueHash, value, data);
                        apiClient.getClass();
                        String regId = RegistrationPrefsInstant.getRegistrationId(activity2);
                        String locale = AppUtils.getLanguageCode();
                        try {
                            // The login uses type 4, with country, extras, pin and secret null,
                            // and gender and location id 0.
                            AccountManager2.getInstance(activity2)
                                    .login(4, valueHash, secondValue, true, loginListener, regId, value, null, 0, pendingToken, null, null, null, locale, null, 0L);
                        } catch (Exception e) {
                            // Login exceptions stop here, so they never reach the outer catch and
                            // show no toast.
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        AppUtils.showShortToast(activity2, R.string.error_try_later);
                    }
                }
                return;
            }
            default:
                MainActivity activity3 = (MainActivity) target;
                activity3.getClass();
                // errorCode and result are not checked here; stats are requested with argument 1,
                // and the reply goes to a MultiCallbackListener of kind 4.
                StatsRequest.requestStats(activity3, 1, AccountManager.userGroup, new MultiCallbackListener(activity3, 4));
                return;
        }
    }
}
