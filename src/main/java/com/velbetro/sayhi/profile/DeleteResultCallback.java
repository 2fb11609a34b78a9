/*
 * Shows the message string from an account deletion request as a short toast on AccountActivity;
 * the result code is ignored.
 */
package com.velbetro.sayhi.profile;

import app.account.ResultCallback;

import app.billing.AppUtils;

final class DeleteResultCallback implements ResultCallback {
    final AccountActivity activity;

    DeleteResultCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int resultCode, final String data) {
        AppUtils.showShortToast(activity, data);
    }
}
