/*
 * Fills a LottieDrawable once its composition finishes loading: it plays frames 20 to 90 with a
 * repeat count of -1, so that span loops without end.
 */
package app.message;

final class LottieResultListener3 implements com.airbnb.lottie.LottieListener {
    LottieResultListener3(com.airbnb.lottie.LottieDrawable lottieDrawable) {
        animation = lottieDrawable;
    }

    @Override
    public final void onResult(Object result) {
        com.airbnb.lottie.LottieComposition composition = (com.airbnb.lottie.LottieComposition) result;
        animation.setComposition(composition);
        animation.setMinAndMaxFrame(20, 90);
        animation.playAnimation();
        animation.setRepeatCount(-1);
    }

    final com.airbnb.lottie.LottieDrawable animation;
}
