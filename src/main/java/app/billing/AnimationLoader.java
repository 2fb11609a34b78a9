/*
 * Loads a named animation from an asset directory on whatever thread runs it, then posts an
 * AnimationViewAdder to the container so that the view work runs on the UI thread. Loading goes
 * through AnimationLoader2: fetchConfig first, then loadDrawable, and loadViewAnimation only when
 * a drawable was found.
 */
package app.billing;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import callback.ResultCallback;

public final class AnimationLoader implements Runnable
{
	public final Activity activity;
	public final String assetDir;
	public final String animName;
	public final ResultCallback failureListener;
	public final ViewGroup container;

	public AnimationLoader(Activity activity, ViewGroup container, String assetDir, String animationName)
	{
		this.activity = activity;
		this.assetDir = assetDir;
		this.animName = animationName;
		this.failureListener = null;
		this.container = container;
	}

	@Override
	public final void run()
	{
		final Activity activity = this.activity;
		final String assetDir = this.assetDir;
		final String animationName = this.animName;
		final ViewGroup container = this.container;
		try {
			AnimationLoader2 loader = new AnimationLoader2(activity, assetDir);
			loader.fetchConfig();
			AnimationDrawable anim = loader.loadDrawable(animationName);
			// A null drawable skips the view animation lookup, and the failure code 195 is
			// reported only when a failure listener is set; this constructor sets it to null.
			if (anim != null) {
				AnimationSet set = loader.loadViewAnimation(animationName);
				container.post(new AnimationViewAdder(activity, container, set, anim));
			}
			else {
				ResultCallback listener = failureListener;
				if (listener == null) return;
				listener.onResult(195, null);
			}
		}
		catch (Exception e) {
			// Any exception from loading or posting is only printed, so nothing is shown.
			e.printStackTrace();
		}
	}
}
