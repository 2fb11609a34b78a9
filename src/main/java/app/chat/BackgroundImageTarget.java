/*
 * Glide target that tracks one TextView but paints each loaded image onto another TextView's
 * background. Clearing the request removes that background, and a failed load leaves it as it was.
 */
package app.chat;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

final class BackgroundImageTarget extends CustomViewTarget {
	final TextView backgroundView;

	BackgroundImageTarget(TextView view, TextView backgroundView) {
		super(view);
		this.backgroundView = backgroundView;
	}

	@Override
	protected void onResourceCleared(Drawable placeholder) {
		backgroundView.setBackground(null);
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		// Do nothing if error occurs
	}

	@Override
	public void onResourceReady(Object resource, Transition transition) {
		// Set the loaded drawable as the background of the TextView
		Drawable drawable = (Drawable) resource;
		backgroundView.setBackground(drawable);
	}
}
