/*
 * Serves two roles, depending on what it was built with. As a long-click listener for a
 * GifFavouriteFragment, with a GifViewModel as text, it opens the GIF options for the item. As a
 * ResultCallback for a TenorGifFragment, with a String id as text, it reacts to a load result.
 * Each method casts the fields its own way, so an instance only works in the role that matches its
 * constructor arguments.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.telvidex.school.R;

import app.gif.OpenRunnable;

import app.billing.AppUtils;

import callback.ResultCallback;

public final class GifLoadCallback implements TenorGifHelper.OnGifLongClickListener, ResultCallback {
    public final Fragment fragment;
    public final Object text;
    public GifLoadCallback(final Fragment fragment, final Object text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onLongClick(@NonNull final TenorGifHelper.GifItem item) {
        TenorGifHelper.GifFavouriteFragment.showGifOptions(((TenorGifHelper.GifFavouriteFragment) fragment), (TenorGifHelper.GifViewModel) text, item);
    }
    @Override
    public final void onResult(final int wParam, final Object lpObj) {
        TenorGifViewActivity.TenorGifFragment tgf = (TenorGifViewActivity.TenorGifFragment) fragment;
        String id = (String) text;
        FragmentActivity activity = tgf.getActivity();
        // A fragment that is no longer attached has no activity, so the result is dropped.
        if (activity != null) {
            // wParam 0 means success. runOnUiThread runs OpenRunnable at once on the main thread
            // and posts it from any other thread. Any other code shows a short error toast.
            if (wParam == 0) {
                activity.runOnUiThread(new OpenRunnable(tgf, activity, id));
            } else {
                AppUtils.showShortToast(activity, R.string.error_try_later);
            }
        }
    }
}
