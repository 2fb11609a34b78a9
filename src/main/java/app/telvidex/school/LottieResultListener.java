/*
 * Starts the loading animation on the drawable it was built with once the composition is ready,
 * limited to frames 20 through 90 and repeating.
 */
package app.telvidex.school;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

final class LottieResultListener implements LottieListener<LottieComposition> {
    final LottieDrawable lottieDrawable;

    LottieResultListener(LottieDrawable lottieDrawable) {
        this.lottieDrawable = lottieDrawable;
    }

    @Override
    public void onResult(LottieComposition result) {
        lottieDrawable.setComposition(result);
        lottieDrawable.setMinAndMaxFrame(20, 90);
        lottieDrawable.playAnimation();
        // A repeat count of -1 is Lottie's infinite repeat.
        lottieDrawable.setRepeatCount(-1);
    }
}
