/*
 * Wraps the device's default proximity sensor and reports every reading to a callback. Each
 * reading sets near when the distance is below the sensor's maximum range. start looks the sensor
 * up on first use and registers this listener, and stop unregisters it. The public methods and
 * callbacks check that they are called on the thread that created the object, and a device with no
 * proximity sensor simply never reports.
 */
package app.rtc;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import me.ThreadChecks;

import org.webrtc.ThreadUtils;

/**
 * Android sensor implementation class.
 */
public final class ProximitySensor implements SensorEventListener {

    /**
     * WebRTC ThreadChecker bound to the creating thread; a call from another thread throws
     * IllegalStateException.
     */
    private final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();

    /**
     * Runs after every reading, whether or not near changed; may be null.
     */
    private final Runnable onNear;

    private final SensorManager sensorManager;

    /**
     * Null until start finds a sensor, and stays null on devices without one.
     */
    private Sensor proximitySensor = null;

    /**
     * Stays false until the first reading arrives.
     */
    private boolean near = false;

    /**
     * Private, so instances come from create.
     */
    private ProximitySensor(Context context, Runnable sensorStateListener) {
        ThreadChecks.check();
        this.onNear = sensorStateListener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    static ProximitySensor create(Context context, Runnable sensorStateListener) {
        return new ProximitySensor(context, sensorStateListener);
    }

    public final boolean isNear() {
        threadChecker.checkIsOnValidThread();
        return near;
    }

    public final void start() {

        threadChecker.checkIsOnValidThread();
        ThreadChecks.check();

        // Later starts reuse the sensor found on the first call and only register again.
        if (proximitySensor != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            return;
        }

        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // No proximity sensor on this device: start ends silently, stop returns early, and isNear
        // stays false.
        if (proximitySensor == null) {
            return;
        }

        // Sensor properties are read but not used.
        proximitySensor.getName();
        proximitySensor.getVendor();
        proximitySensor.getPower();
        proximitySensor.getResolution();
        proximitySensor.getMaximumRange();
        proximitySensor.getMinDelay();
        proximitySensor.getStringType();
        proximitySensor.getMaxDelay();
        proximitySensor.getReportingMode();
        proximitySensor.isWakeUpSensor();

        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public final void stop() {

        threadChecker.checkIsOnValidThread();
        ThreadChecks.check();

        // Without a sensor nothing was registered, so there is nothing to remove.
        if (proximitySensor == null) {
            return;
        }

        sensorManager.unregisterListener(this, proximitySensor);
    }

    // SensorEventListener interface.
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        threadChecker.checkIsOnValidThread();
        // Only the proximity sensor is registered, so any other type breaks that rule and throws
        // AssertionError.
        if (sensor.getType() != Sensor.TYPE_PROXIMITY) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {

        threadChecker.checkIsOnValidThread();
        if (sensorEvent.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            throw new AssertionError("Expected condition to be true");
        }

        // Android reports proximity in values[0] as a distance in centimetres.
        float distanceInCentimeters = sensorEvent.values[0];
        // Example: with a maximum range of 5.0, a reading of 0.0 sets near to true, and a reading
        // of 5.0 sets it to false because it is not strictly below.
        if (distanceInCentimeters < proximitySensor.getMaximumRange()) {
            near = true;
        } else {
            near = false;
        }

        if (onNear != null) {
            onNear.run();
        }

        ThreadChecks.check();
        float value = sensorEvent.values[0];
    }
}
