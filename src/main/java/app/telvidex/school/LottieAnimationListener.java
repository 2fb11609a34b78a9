package app.telvidex.school;

import com.airbnb.lottie.LottieListener;

final class LottieAnimationListener implements LottieListener {
    final com.airbnb.lottie.g_2 animation;

    LottieAnimationListener(com.airbnb.lottie.g_2 animation) {
        this.animation = animation;
    }

    /**
     * Same steps as LottieResultListener: obj must be a d_2, and the calls run in the same order.
     */
    @Override
    public final void onResult(Object obj) {
        com.airbnb.lottie.d_2 composition = (com.airbnb.lottie.d_2) obj;
        this.animation.x(composition);
        this.animation.D(20, 90);
        this.animation.v();
        this.animation.H(-1);
    }
}
