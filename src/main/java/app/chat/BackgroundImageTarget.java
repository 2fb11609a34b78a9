package app.chat;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import y3.d_2;

/**
 * The loaded drawable goes on backgroundView, not on the view handed to the superclass.
 */
final class BackgroundImageTarget extends d_2 {
	final TextView backgroundView;

	BackgroundImageTarget(TextView view, TextView backgroundView) {
		this.backgroundView = backgroundView;
		super(view);
	}

	@Override
	protected void i(Drawable placeholder) {
		// Drops any earlier background. The placeholder drawable itself is never applied.
		backgroundView.setBackground(null);
	}

	@Override
	public void b(Drawable errorDrawable) {
		// Do nothing if error occurs
	}

	@Override
	public void j(Object resource, z3.d_2 transition) {
		// Set the loaded drawable as the background of the TextView
		Drawable drawable = (Drawable) resource;
		backgroundView.setBackground(drawable);
	}
}
