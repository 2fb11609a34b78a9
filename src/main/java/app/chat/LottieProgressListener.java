/*
 * Once the driving animator passes 60% of its run, narrows the Lottie view to frames 24 through 42
 * and plays them.
 */
package app.chat;

import android.animation.ValueAnimator;


import com.airbnb.lottie.LottieAnimationView;

public final class LottieProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieAnimationView animationView;
    public LottieProgressListener(LottieAnimationView lottieAnimationView) {
        this.animationView = lottieAnimationView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The check is true on each update after 0.6, so both calls repeat on every later frame
        // until the animator ends.
        if (valueAnimator.getAnimatedFraction() > 0.6d) {
            LottieAnimationView lottieAnimationView = this.animationView;
            lottieAnimationView.setMinAndMaxFrame(24, 42);
            lottieAnimationView.playAnimation();
        }
    }
}
