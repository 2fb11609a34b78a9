package app.telvidex.school;

/**
 * Called with the loaded result, which must be a LottieComposition. The same LottieDrawable instance is reconfigured on
 * every call.
 */
final class AnimationLoadListener implements com.airbnb.lottie.LottieListener {
    final com.airbnb.lottie.LottieDrawable animation;

    AnimationLoadListener(com.airbnb.lottie.LottieDrawable animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object o) {
        com.airbnb.lottie.LottieComposition composition = (com.airbnb.lottie.LottieComposition) o;
        com.airbnb.lottie.LottieDrawable animation = this.animation;
        animation.setComposition(composition);
        animation.setMinAndMaxFrame(20, 90);
        animation.playAnimation();
        animation.setRepeatCount(-1);
    }
}
