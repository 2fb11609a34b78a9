/*
 * Connects a pick in another user's photo strip to OthersProfileActivity. The callback holds the
 * screen, the tag button, the tag list and the user entry, because the static handler needs all of
 * them. Each pick passes only its index on.
 */
package app.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.UserEntry;
import app.telvidex.school.OthersProfileActivity;
import app.telvidex.school.SelfPhotoViewActivity;

/**
 * A pick in another user's photo strip: OthersProfileActivity.onPhotoPageChanged shows the photo
 * and decides whether the pick is taken.
 */
public final class ProfilePhotoCallback implements SelfPhotoViewActivity.PhotoAdapter.OnPhotoPickedListener {
	private final OthersProfileActivity activity;
	private final View tagButton;
	private final RecyclerView tagList;
	private final UserEntry entry;

	public ProfilePhotoCallback(OthersProfileActivity activity, View tagButton, RecyclerView tagList, UserEntry entry) {
		this.activity = activity;
		this.tagButton = tagButton;
		this.tagList = tagList;
		this.entry = entry;
	}

	@Override
	public final boolean onPhotoPicked(int index, String path) {
		// The handler's boolean goes straight back to the photo adapter as this listener's answer.
		return OthersProfileActivity.onPhotoPageChanged(activity, tagButton, tagList, entry, index);
	}
}
