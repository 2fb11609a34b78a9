package app.message;

/**
 * Applies a loaded animation to the placeholder drawable shown while an avatar loads.
 */
final class LottieResultListener3 implements com.airbnb.lottie.i_2 {
    LottieResultListener3(com.airbnb.lottie.g_2 lottieDrawable) {
        animation = lottieDrawable;
    }

    @Override
    public final void onResult(Object result) {
        com.airbnb.lottie.d_2 composition = (com.airbnb.lottie.d_2) result;
        animation.x(composition);
        animation.D(20, 90);
        animation.v();
        animation.H(-1);
    }

    final com.airbnb.lottie.g_2 animation;
}
