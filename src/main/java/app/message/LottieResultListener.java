/*
 * Once the loading animation's composition arrives, installs it on the held drawable and loops
 * frames 20 to 90.
 */
package app.message;

final class LottieResultListener implements com.airbnb.lottie.LottieListener
{
    final com.airbnb.lottie.LottieDrawable compositionHolder;

    LottieResultListener(com.airbnb.lottie.LottieDrawable compositionHolder) {
        this.compositionHolder = compositionHolder;
    }

    @Override
    public final void onResult(java.lang.Object result) {
        com.airbnb.lottie.LottieComposition composition = (com.airbnb.lottie.LottieComposition) result;
        com.airbnb.lottie.LottieDrawable holder = this.compositionHolder;
        holder.setComposition(composition);
        holder.setMinAndMaxFrame(20, 90);
        holder.playAnimation();
        // -1 is LottieDrawable.INFINITE, so playback repeats until stopped.
        holder.setRepeatCount(-1);
    }
}
