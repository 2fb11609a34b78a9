package app.chat;

import android.animation.ValueAnimator;

import app.telvidex.school.MainActivity;

import com.airbnb.lottie.LottieAnimationView;

public final class ProgressAnimListener
	implements ValueAnimator.AnimatorUpdateListener {

    private final LottieAnimationView animationView;

    public ProgressAnimListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final int i = MainActivity.DEFAULT_MODE;

        // Past 60% of the animation this runs once, on the first update frame. For example,
        // of fractions 0.61, 0.7 and 1.0 only 0.61 triggers it.
        if (animation.getAnimatedFraction() > 0.6) {
            animation.removeUpdateListener(this);
            animationView.setMinAndMaxFrame(24, 42);
            try {
                animationView.playAnimation();
            } catch (StackOverflowError ignored) {
            }
        }
    }
}
