/*
 * Receives a loaded LottieComposition, installs it on the held LottieDrawable and starts playback.
 * Any exception from either step is discarded.
 */
package app.gif;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

public final class LottieResultListener
        implements LottieListener {

    public final LottieDrawable animation;

    public LottieResultListener(LottieDrawable animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult( Object obj) {
        LottieDrawable drawable = this.animation;
        LottieComposition composition = (LottieComposition) obj;

        try {
            drawable.setComposition( composition );
            drawable.playAnimation();
        } catch ( Exception ignored ) {}
    }
}
