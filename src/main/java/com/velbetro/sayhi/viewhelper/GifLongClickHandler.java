/*
 * Turns a long press on a GIF in the search fragment into adding it to favourites, using the
 * fragment's current activity and the view model given at construction.
 */
package com.velbetro.sayhi.viewhelper;

// GIF 长按回调
public final class GifLongClickHandler implements TenorGifHelper.OnGifLongClickListener {
    public final TenorGifHelper.GifSearchFragment helper;
    public final TenorGifHelper.GifViewModel target;

    public GifLongClickHandler(final TenorGifHelper.GifSearchFragment helper, final TenorGifHelper.GifViewModel target) {
		this.helper = helper;
		this.target = target;
	}

	@Override
    public final void onLongClick(TenorGifHelper.GifItem g) {
		TenorGifHelper.addFavouriteFromActivity(helper.getActivity(), target, g);
    }
}
