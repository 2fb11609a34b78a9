package com.velbetro.sayhi.viewhelper;

import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MediatorLiveData;

import app.account.AccountManager;
import app.gif.KeywordRunnable;
import app.billing.AppUtils;

public final class HobbyBannerClickListener implements TenorGifHelper.OnGifClickListener {
    public final TenorGifHelper.GifSearchFragment helper;
    public final EditText editText;
    public final TenorGifHelper.GifViewModel searchHelper;
    public final MediatorLiveData lifecycleOwner;

    public HobbyBannerClickListener(TenorGifHelper.GifSearchFragment helper, EditText editText,
			TenorGifHelper.GifViewModel searchHelper, MediatorLiveData lifecycleOwner) {
		this.helper = helper;
		this.editText = editText;
		this.searchHelper = searchHelper;
		this.lifecycleOwner = lifecycleOwner;
	}

	@Override
    public final void onClick(TenorGifHelper.GifItem g) {
        // Order: hide the keyboard, record the item as recent, publish its URL as the search
        // query, then run the keyword work on AccountManager.executor. The view model comes from
        // helper.getActivity(), so other users of that owner see the same query.
        AppUtils.hideKeyboard(helper.getContext(), editText);
        searchHelper.addRecent(g, true);
        TenorGifHelper.SearchViewModel searchViewModel = new ViewModelProvider(helper.getActivity())
        		.get(TenorGifHelper.SearchViewModel.class);
        searchViewModel.query.setValue(g.url);
        AccountManager.executor.execute(new KeywordRunnable(g, lifecycleOwner));
    }
}
