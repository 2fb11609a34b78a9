/*
 * Sets the loaded Lottie composition on the held drawable and starts looping playback limited to
 * frames 20 to 90.
 */
package app.telvidex.school;

final class StopAnimationResultListener implements com.airbnb.lottie.LottieListener {

    final com.airbnb.lottie.LottieDrawable animation;

    StopAnimationResultListener(com.airbnb.lottie.LottieDrawable animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object result) {
        com.airbnb.lottie.LottieComposition composition = (com.airbnb.lottie.LottieComposition) result;
        com.airbnb.lottie.LottieDrawable animation = this.animation;
        animation.setComposition(composition);
        // The frame range is set before playAnimation, so playback starts inside 20 to 90.
        animation.setMinAndMaxFrame(20, 90);
        animation.playAnimation();
        animation.setRepeatCount(-1);
    }
}
