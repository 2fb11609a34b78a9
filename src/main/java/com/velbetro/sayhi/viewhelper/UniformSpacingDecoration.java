/*
 * Item decoration that insets every RecyclerView item by 1px on each side, so neighbouring items
 * are 2px apart and the outer edge gap is 1px.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 每个 item 上下左右 1px
        outRect.set(1, 1, 1, 1);
    }

    /**
     * Holds no state, so one instance can serve any number of lists.
     */
    public UniformSpacingDecoration() {}
}
