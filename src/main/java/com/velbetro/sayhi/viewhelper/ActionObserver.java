/*
 * Routes each LiveData value to one of three screen handlers, chosen by the kind fixed at
 * construction. Target and extra carry the objects that handler needs and are cast to the types
 * that kind expects. Kind 0 passes the new list, the panel and its pager adapter to
 * SmileyPanel.refreshGridItems. Every other kind compares a String result with the stored name and
 * shows an error toast when they are equal.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.telvidex.school.R;

import java.util.ArrayList;

import app.billing.AppUtils;

public final class ActionObserver implements Observer {
    /*0 smiley
    * 1 anim list
    * 2 load anim dialog
     */
    public final int kind;
    public final Object target;
    public final Object extra;
    public ActionObserver(final int kind, @NonNull final Object target, @Nullable final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onChanged(final Object objRes) {
        // If target or extra do not match the types the kind expects, a ClassCastException is
        // thrown when the first value arrives, not at construction.
        switch (kind) {
            case 0 :
                SmileyPanel.refreshGridItems((SmileyPanel) target, (SmileyPanel.SmileyPagerAdapter) extra, (ArrayList) objRes);
                break;
            case 1 :
                AnimListActivity alAty = (AnimListActivity) target;
                final String nickName = (String) extra;
                final String result = (String) objRes;
                // A result equal to the stored name counts as failure, and any other result shows
                // nothing. equals is called on extra, so kinds other than 0 need a non-null String
                // there, while a null result is fine.
                if (nickName.equals(result)) {
                    AppUtils.showShortToast(alAty, R.string.error_try_later);
                }
                break;
            default:
                AnimListActivity.LoadingDialog lad = (AnimListActivity.LoadingDialog) target;
                final String name = (String) extra;
                final String res = (String) objRes;
                // Same check as kind 1, but the toast is long and the dialog is then dismissed.
                if (name.equals(res)) {
                    AppUtils.showLongToast(lad.getActivity(), R.string.error_try_later);
                    lad.dismiss();
                }
                break;
        }

    }
}
