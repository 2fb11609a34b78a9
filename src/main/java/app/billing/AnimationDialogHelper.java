/*
 * Loads a named frame animation from a package and plays it on a view, reporting load problems
 * back. startAnimation builds an AnimationLoader2 from the helper's stored activity and loads a
 * drawable and a view animation under the same name. It then hands both, with the layout and
 * dialog, to an AnimationDismissTask on the UI thread. AnimationHolder binds a drawable to a view
 * and starts both animations together.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnimationSet;

import callback.ResultCallback;

public final class AnimationDialogHelper {

	private final Activity activity;

	public AnimationDialogHelper(Activity fragment) {
		this.activity = fragment;
	}

	public static void startAnimation(AnimationDialogHelper o,
			final String packageName, final String animationName,
			final ResultCallback callback,
			final Activity context, final View animationLayout,
			final Dialog animationDialog) {
		final Activity a = o.activity;
		try {
			final AnimationLoader2 animLoader = new AnimationLoader2(
					a, packageName);
			animLoader.fetchConfig();
			final AnimationDrawable frameAnimation = animLoader
					.loadDrawable(animationName);
			// A missing drawable is reported as code 195 and nothing is posted to the UI thread,
			// so the dialog is left as it is.
			if (frameAnimation == null) {
				callback.onResult(195, null);
				return;
			}
			final AnimationSet animationSet = animLoader.loadViewAnimation(animationName);

			context.runOnUiThread(new AnimationDismissTask(o, animationSet,
					frameAnimation, animationLayout, context, animationDialog));
		} catch (Exception e) {
			// A load error never reaches the callback: an error toast is posted to the UI thread
			// and the dialog is dismissed.
			e.printStackTrace();
			a.runOnUiThread(new ErrorToastTask(context));
			animationDialog.dismiss();
		}
	}

	static final class AnimationHolder {
		private final AnimationSet animationSet;
		private final AnimationDrawable drawable;
		private final View view;

		AnimationHolder(AnimationSet as, AnimationDrawable drawable, View v) {
			this.animationSet = as;
			this.drawable = drawable;
			this.view = v;

			// The drawable becomes the view's background here, so playAnimation runs the frames
			// the view already shows.
			v.setBackgroundDrawable(drawable);
		}

		static AnimationSet getAnimationSet(AnimationHolder holder) {
			return holder.animationSet;
		}

		static void playAnimation(AnimationHolder holder) {
			holder.drawable.start();
			holder.view.startAnimation(holder.animationSet);
		}
	}
}
