package app.chat;

import android.widget.TextView;

import app.telvidex.school.SelfPhotoViewActivityInstant;

/**
 * Photo select listener that switches SelfPhotoViewActivityInstant to the picked position, using
 * the URL array and label view given at construction. It always allows the selection by returning
 * true.
 */
public final class SelfPhotoPickListener implements SelfPhotoViewActivityInstant.PhotoAdapter.PhotoSelectListener {
	private final SelfPhotoViewActivityInstant activity;
	private final String[] urls;
	private final TextView textView;


	public SelfPhotoPickListener(SelfPhotoViewActivityInstant activity, TextView textView, String[] urls) {
		this.activity = activity;
		this.textView = textView;
		this.urls = urls;
	}

	@Override
	public final boolean canSelect(final int resourceId, String photoUrl) {
		SelfPhotoViewActivityInstant.switchPhoto(activity, textView, urls, resourceId);
		return true;
	}
}
