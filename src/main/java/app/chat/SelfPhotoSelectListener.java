package app.chat;

import android.widget.TextView;

import app.telvidex.school.SelfPhotoViewActivity;

/**
 * Photo pick listener that moves SelfPhotoViewActivity to the picked position, using the URL array
 * and label view given at construction. It always reports the pick as handled by returning true.
 */
public final class SelfPhotoSelectListener implements SelfPhotoViewActivity.PhotoAdapter.OnPhotoPickedListener {
	private final SelfPhotoViewActivity activity;
	private final String[] urls;
	private final TextView textView;


	public SelfPhotoSelectListener(SelfPhotoViewActivity activity, TextView textView, String[] urls) {
		this.activity = activity;
		this.textView = textView;
		this.urls = urls;
	}

	@Override
	public final boolean onPhotoPicked(final int resourceId, String photoUrl) {
		SelfPhotoViewActivity.onPhotoSelected(activity, textView, urls, resourceId);
		return true;
	}
}
