/*
 * Lifecycle observer that forwards every lifecycle event, together with the candle activity and
 * its SoundRecorder, to BirthdayCandleActivity.onLifecycleState. All per-event handling lives in
 * that static method; this class only binds the two objects to the observer registration.
 */
package profile.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;

public final class BirthdayCandleLifecycleObserver implements LifecycleEventObserver {
    public final BirthdayCandleActivity activity;
    public final BirthdayCandleActivity.SoundRecorder state;

    public BirthdayCandleLifecycleObserver(BirthdayCandleActivity activity, BirthdayCandleActivity.SoundRecorder state) {
        this.activity = activity;
        this.state = state;
    }


    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        BirthdayCandleActivity.onLifecycleState(activity, state, event);
    }
}
