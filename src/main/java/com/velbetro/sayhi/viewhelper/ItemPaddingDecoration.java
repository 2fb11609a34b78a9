/*
 * Applies one padding value to all four sides of each item, so neighbours sit two paddings apart;
 * for example, 6 px on each item gives 12 px between them.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 四周相同的间距
 *
 */
final class ItemPaddingDecoration extends RecyclerView.ItemDecoration {
	final int padding;
	
	ItemPaddingDecoration(int padding) {
		this.padding = padding;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(padding, padding, padding, padding);
	}
}
