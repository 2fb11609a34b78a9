/*
 * Photo select listener that leaves the decision to OthersProfileActivityInstant.onTagScrolled,
 * passing the view, list and user entry given at construction along with the picked index. Whether
 * the selection is allowed is whatever that call returns.
 */
package app.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.UserEntry;
import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.SelfPhotoViewActivityInstant;

public final class OthersPhotoPickListener implements SelfPhotoViewActivityInstant.PhotoAdapter.PhotoSelectListener {
	private final OthersProfileActivityInstant activity;
	private final View view;
	private final RecyclerView recyclerView;
	private final UserEntry holder;

	public OthersPhotoPickListener(OthersProfileActivityInstant activity, View view, RecyclerView recyclerView,
			UserEntry holder) {
		this.activity = activity;
		this.view = view;
		this.recyclerView = recyclerView;
		this.holder = holder;
	}

	@Override
	public final boolean canSelect(final int resourceId, String photoUrl) {
		return OthersProfileActivityInstant.onTagScrolled(activity, view, recyclerView, holder, resourceId);
	}
}
