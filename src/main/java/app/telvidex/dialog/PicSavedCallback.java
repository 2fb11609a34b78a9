/*
 * Callback that MessageDialog.handleAction passes to the gallery save; whatever result arrives, it
 * shows the pic_saved long toast on the dialog's activity.
 */
package app.telvidex.dialog;

import app.telvidex.school.R;

import callback.ResultCallback;

import app.billing.AppUtils;

final class PicSavedCallback implements ResultCallback {
    final MessageDialog dialog;

    PicSavedCallback(MessageDialog arg1) {
        this.dialog = arg1;
    }

    @Override
    public final void onResult(int what, Object object) {
        AppUtils.showLongToast(MessageDialog.getActivity(this.dialog), R.string.pic_saved);
    }
}
