package app.chat;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.telvidex.school.OthersProfileActivity;
import app.telvidex.school.R;

/**
 * The tag button of another user's profile: the first click lays the tag list out between the
 * photo and the bottom info, later clicks show or hide it.
 */
public final class ProfileToggleClickListener implements View.OnClickListener {
	private final OthersProfileActivity activity;
	private final RecyclerView tagList;
	private final SparseArray<String[]> tags;

	public ProfileToggleClickListener(OthersProfileActivity activity, RecyclerView tagList, SparseArray<String[]> tags) {
		this.activity = activity;
		this.tagList = tagList;
		this.tags = tags;
	}

	@Override
	public final void onClick(View view) {
		if (tagList.getAdapter() != null && tagList.getLayoutManager() != null) {
			tagList.setVisibility(tagList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		// The list starts 60 dp down and fills the height down to the bottom info or the tag
		// button, whichever is higher, less the photo's top.
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f,
				activity.getResources().getDisplayMetrics());
		int height = Math.min(activity.findViewById(R.id.bottom_info).getTop(), view.getTop()) - top
				- activity.findViewById(android.R.id.icon1).getTop();
		OthersProfileActivity.setupTagList(activity, tagList, top, height, tags);
	}
}
