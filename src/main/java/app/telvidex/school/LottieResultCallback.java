/*
 * Receives the loaded Lottie composition, attaches it to the held drawable, limits playback to
 * frames 20 through 90 and starts it looping with no repeat limit.
 */
package app.telvidex.school;

final class LottieResultCallback
        implements com.airbnb.lottie.LottieListener {

    final com.airbnb.lottie.LottieDrawable animation;

    LottieResultCallback(com.airbnb.lottie.LottieDrawable d) {
        this.animation = d;
    }

    @Override
    public final void onResult(Object result) {
        final com.airbnb.lottie.LottieComposition composition = (com.airbnb.lottie.LottieComposition) result;
        animation.setComposition(composition);
        animation.setMinAndMaxFrame(20,90);
        animation.playAnimation();
        animation.setRepeatCount(-1);
    }
}
