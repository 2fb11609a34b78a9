package com.velbetro.sayhi.viewhelper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public final class GifSelectedCallback implements TenorGifHelper.OnGifClickListener, AnimListActivity.AnimAdapter.Listener {
    public final Object fragment;
    public final Object helper;
    public GifSelectedCallback(@NonNull final Object fragment, @NonNull final Object helper) {
        this.fragment = fragment;
        this.helper = helper;
    }

    /**
     * Selects the gif in the model, then publishes its address (the preview's for a GIF known by
     * address only) through the activity-scoped view model, which SmileyPanel sends.
     */
    @Override
    public final void onClick(@NonNull final TenorGifHelper.GifItem item) {
        Fragment gff = (TenorGifHelper.GifFavouriteFragment) fragment;
        TenorGifHelper.GifViewModel model = (TenorGifHelper.GifViewModel) helper;
        model.addRecent(item, true);
        FragmentActivity activity = gff.getActivity();
        TenorGifHelper.SearchViewModel selection = new ViewModelProvider(activity).get(TenorGifHelper.SearchViewModel.class);
        selection.query.setValue(item.url.isEmpty() ? item.previewUrl : item.url);
    }
}
