/*
 * Animator update listener that, once the driving animator passes 60 percent, limits a Lottie view
 * to frames 24 to 42 and plays that range.
 */
package app.chat;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieAnimationView animationView;

    public LottieUpdateListener(LottieAnimationView lottieAnimationView) {
        this.animationView = lottieAnimationView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        // getAnimatedFraction is the interpolated progress. For example, at 0.7 the frame range is
        // set and played, while at 0.5 nothing happens.
        if (it.getAnimatedFraction() > 0.6) {
            LottieAnimationView animationView = this.animationView;
            animationView.setMinAndMaxFrame(24, 42);
            animationView.playAnimation();
        }
    }
}
