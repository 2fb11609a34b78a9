/*
 * Adds a centred 256 dp square ImageView to the container and plays the animation drawable and
 * animation set on it through AnimationDialogHelper.AnimationHolder. AnimationLoader posts it to
 * the container, so it runs on the UI thread. A RemoveViewOnAnimationEnd listener, built from the
 * container and the new view, is set on the holder's animation set before playback starts.
 */
package app.billing;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class AnimationViewAdder implements Runnable
{
	public final Activity activity;
	public final ViewGroup container;
	public final AnimationSet animSet;
	public final AnimationDrawable animDrawable;

	public AnimationViewAdder(Activity activity, ViewGroup container, AnimationSet animSet, AnimationDrawable animDrawable)
	{
		this.activity = activity;
		this.container = container;
		this.animSet = animSet;
		this.animDrawable = animDrawable;
	}

	@Override
	public final void run()
	{
		final Activity activity = this.activity;
		final ViewGroup container = this.container;
		final AnimationSet set = animSet;
		final AnimationDrawable anim = this.animDrawable;
		try {
			ImageView view = new ImageView(activity);
			// Layout params have to match the container's class, so each supported layout builds
			// its own params with its own centring rule.
			if (container instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(activity, 256), AppUtils.dpToPx(activity, 256));
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
				container.addView(view, params);
			}
			else if (container instanceof FrameLayout) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.dpToPx(activity, 256), AppUtils.dpToPx(activity, 256));
				params.gravity = Gravity.CENTER;
				container.addView(view, params);
			}
			else return; /* unknown container type */
			final AnimationDialogHelper.AnimationHolder anh = new AnimationDialogHelper.AnimationHolder(set, anim, view);
			// The listener is attached before playAnimation so that it is in place before the
			// animation starts running.
			AnimationDialogHelper.AnimationHolder.getAnimationSet(anh).setAnimationListener(new RemoveViewOnAnimationEnd(container, view));
			AnimationDialogHelper.AnimationHolder.playAnimation(anh);
		}
		catch (Exception e) {
			// Failures while adding the view or starting playback are printed and otherwise
			// ignored.
			e.printStackTrace();
		}
	}
}
