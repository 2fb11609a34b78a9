/*
 * Lifecycle observer that forwards each lifecycle event, with the candle activity, a SensorManager
 * and a SensorEventListener, to BirthdayCandleActivity.onSensorLifecycle. Because the manager and
 * listener are fixed at construction, every event reaches that static method with the same pair of
 * instances.
 */
package profile.ui;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;

public final class SensorLifecycleObserver implements LifecycleEventObserver {
    public final BirthdayCandleActivity activity;
    public final SensorManager sensorManager;
    public final SensorEventListener listener;

    public SensorLifecycleObserver(BirthdayCandleActivity activity, SensorManager sensorManager, SensorEventListener listener) {
        this.activity = activity;
        this.sensorManager = sensorManager;
        this.listener = listener;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        BirthdayCandleActivity.onSensorLifecycle(activity, sensorManager, listener, event);
    }
}
