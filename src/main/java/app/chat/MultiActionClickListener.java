/*
 * Click listener with two modes set by the last constructor argument. Mode 0 toggles a tag list on
 * a profile screen and builds it on the first click. Any other mode adds a GIF to favourites and
 * closes its dialog. The three Object fields are cast to mode-specific types in onClick, so the
 * constructor arguments must match the mode.
 */
package app.chat;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.R;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class MultiActionClickListener implements View.OnClickListener {
	private final Object instantRef;
	private final Object viewRef;
	private final Object arg;
	private final int mode;


	public MultiActionClickListener(Object context, Object view,
									Object favoriteData, final int config) {
		super();
		this.mode = config;
		this.instantRef = context;
		this.viewRef = view;
		this.arg = favoriteData;
	}

	@Override
	public void onClick(View view) {
		if (mode == 0) {
			OthersProfileActivityInstant OthersProfileActivityInstant = (OthersProfileActivityInstant)instantRef;
			RecyclerView rv = (RecyclerView)viewRef;
			SparseArray tags = (SparseArray)arg;
			final int i = OthersProfileActivityInstant.INITIAL_INDEX;
			OthersProfileActivityInstant.getClass();

			// Once an adapter and layout manager exist, a click only flips the list between
			// visible and gone and refreshes it. The first click builds them instead.
			if (rv.getAdapter() != null && rv.getLayoutManager() != null) {
				rv.setVisibility(rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				rv.getAdapter().notifyDataSetChanged();
			} else {
				// The list is placed just below tv_score. f is the height left above the nearer of
				// bottom_info and iv_tag. For example, with tv_score ending at 300, bottom_info at
				// 900, iv_tag at 800 and icon1 at 50, f = 800 - 300 - 50 = 450, and topMargin =
				// 300.
				int e = OthersProfileActivityInstant.findViewById(R.id.tv_score).getBottom();
				int f = Math.min(OthersProfileActivityInstant.findViewById(R.id.bottom_info).getTop(),
						OthersProfileActivityInstant.findViewById(R.id.iv_tag).getTop());
				f = f - e - OthersProfileActivityInstant.findViewById(android.R.id.icon1).getTop();
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rv.getLayoutParams();
				mlp.topMargin = e;
				rv.setLayoutManager(new LinearLayoutManager(OthersProfileActivityInstant));
				OthersProfileActivityInstant.TagAdapter adapter = new OthersProfileActivityInstant.TagAdapter(OthersProfileActivityInstant);
				// setTags receives the tags together with the height f computed above.
				adapter.setTags(tags, f);
				rv.setAdapter(adapter);
				rv.setVisibility(View.VISIBLE);
			}
		} else {
			final TenorGifHelper.GifViewModel self = (TenorGifHelper.GifViewModel)instantRef;
			final TenorGifHelper.GifItem gifItem = (TenorGifHelper.GifItem)viewRef;
			final androidx.appcompat.app.AppCompatDialog dlg = (androidx.appcompat.app.AlertDialog)arg;
			self.addFavourite(gifItem, false);
			// The dialog is dismissed only after the favourite call returns.
			dlg.dismiss();
		}
	}
}
