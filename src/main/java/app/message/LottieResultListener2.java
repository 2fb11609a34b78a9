package app.message;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.g_2;

final class LottieResultListener2 implements LottieListener<LottieComposition> {
	final g_2 owner;
	LottieResultListener2(g_2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(LottieComposition result) {
		onCompositionLoaded(owner, result);
	}
	
	/**
	 * Passes the loaded composition to owner first, then makes the remaining calls in this order.
	 */
	private static void onCompositionLoaded(@NonNull g_2 owner, @NonNull LottieComposition result) {
		owner.x(result);
		owner.D(20, 90);
		owner.v();
		owner.H(-1);
	}
}
