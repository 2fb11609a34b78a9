/*
 * Once the Lottie composition loads, sets it on the drawable and starts looping frames 20 to 90.
 */
package app.message;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieDrawable;

final class LottieResultListener2 implements LottieListener<LottieComposition> {
	final LottieDrawable owner;
	LottieResultListener2(LottieDrawable owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(LottieComposition result) {
		onCompositionLoaded(owner, result);
	}
	
	private static void onCompositionLoaded(@NonNull LottieDrawable owner, @NonNull LottieComposition result) {
		owner.setComposition(result);
		// The composition is set first, because the frame range is applied against it.
		owner.setMinAndMaxFrame(20, 90);
		owner.playAnimation();
		// A repeat count of -1 makes the 20–90 segment loop without end.
		owner.setRepeatCount(-1);
	}
}
