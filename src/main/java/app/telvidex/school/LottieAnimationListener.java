package app.telvidex.school;

import com.airbnb.lottie.LottieListener;

final class LottieAnimationListener implements LottieListener {
    final com.airbnb.lottie.LottieDrawable animation;

    LottieAnimationListener(com.airbnb.lottie.LottieDrawable animation) {
        this.animation = animation;
    }

    /**
     * Same steps as LottieResultListener: obj must be a LottieComposition, and the calls run in the same order.
     */
    @Override
    public final void onResult(Object obj) {
        com.airbnb.lottie.LottieComposition composition = (com.airbnb.lottie.LottieComposition) obj;
        this.animation.setComposition(composition);
        this.animation.setMinAndMaxFrame(20, 90);
        this.animation.playAnimation();
        this.animation.setRepeatCount(-1);
    }
}
