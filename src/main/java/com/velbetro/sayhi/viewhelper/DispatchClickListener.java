/*
 * Routes a click by kind. Kind 0 passes target and argument to
 * AnimListActivity.AnimAdapter.onItemClicked as an adapter and image holder. Any other kind shares
 * a GIF through TenorGifFragment.downloadGif, so the casts must match the kind given at
 * construction.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;

public final class DispatchClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target, argument;
	
	public DispatchClickListener(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}
	
	@Override
	public final void onClick(View v) {
		switch (kind) {
		case 0:
			AnimListActivity.AnimAdapter.onItemClicked((AnimListActivity.AnimAdapter)target,
					(AnimListActivity.ImageHolder)argument);
			break;
		default:
			TenorGifViewActivity.TenorGifFragment.downloadGif((TenorGifViewActivity.TenorGifFragment)target,
					(TenorGifHelper.GifPreviewViewModel)argument);
			break;
		}
	}
}
