package app.telvidex.school;

import com.airbnb.lottie.LottieListener;

final class LottieResultListener implements LottieListener {
    final com.airbnb.lottie.g_2 animation;

    LottieResultListener(com.airbnb.lottie.g_2 animation) {
        this.animation = animation;
    }

    /**
     * obj is the loaded result. The cast fails unless it is a d_2, and the calls must stay in this
     * order.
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
