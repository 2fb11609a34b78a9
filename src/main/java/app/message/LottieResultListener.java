package app.message;

final class LottieResultListener implements com.airbnb.lottie.i_2
{
    final com.airbnb.lottie.g_2 compositionHolder;

    LottieResultListener(com.airbnb.lottie.g_2 compositionHolder) {
        this.compositionHolder = compositionHolder;
    }

    @Override
    public final void onResult(java.lang.Object result) {
        // The result is cast straight to the composition type, so any other value throws
        // ClassCastException.
        com.airbnb.lottie.d_2 composition = (com.airbnb.lottie.d_2) result;
        com.airbnb.lottie.g_2 holder = this.compositionHolder;
        holder.x(composition);
        holder.D(20, 90);
        holder.v();
        holder.H(-1);
    }
}
