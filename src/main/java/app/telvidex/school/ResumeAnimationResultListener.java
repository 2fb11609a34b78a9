package app.telvidex.school;

final class ResumeAnimationResultListener implements com.airbnb.lottie.i_2 {

    final com.airbnb.lottie.g_2 animation;

    ResumeAnimationResultListener(com.airbnb.lottie.g_2 animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object result) {
        // Result must be the composition type; any other object throws ClassCastException before
        // the animation is touched.
        com.airbnb.lottie.d_2 composition = (com.airbnb.lottie.d_2) result;
        com.airbnb.lottie.g_2 animation = this.animation;
        animation.x(composition);
        animation.D(20, 90);
        animation.v();
        animation.H(-1);
    }
}
