/*
 * Animation listener that, when an animation ends, removes the given image from its container by
 * posting a RemoveViewTask; start and repeat events are ignored.
 */
package app.billing;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

final class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
	final ViewGroup container;
	final ImageView image;
	
	RemoveViewOnAnimationEnd(ViewGroup container, ImageView image) {
		this.container = container;
		this.image = image;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting delays the removal until after this callback returns, so the view tree is not
		// changed while the container may still be drawing.
		container.post(new RemoveViewTask(container, image));
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	
	
}
