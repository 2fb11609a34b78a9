package app.telvidex.school;

/**
 * Called with the loaded result, which must be a d_2. The same g_2 instance is reconfigured on
 * every call.
 */
final class AnimationLoadListener implements com.airbnb.lottie.i_2 {
    final com.airbnb.lottie.g_2 animation;

    AnimationLoadListener(com.airbnb.lottie.g_2 animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object o) {
        com.airbnb.lottie.d_2 composition = (com.airbnb.lottie.d_2) o;
        com.airbnb.lottie.g_2 animation = this.animation;
        animation.x(composition);
        animation.D(20, 90);
        animation.v();
        animation.H(-1);
    }
}
