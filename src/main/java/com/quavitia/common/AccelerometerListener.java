package com.quavitia.common;

/**
 * Implement this interface to get accelerometer events.
 * - onAccelerationChanged receives accelerometer x, y and z values.
 * - onShake is fired if a shake is detected.
 */
public interface AccelerometerListener {

    public void onAccelerationChanged(float x, float y, float z);

    public void onShake(float force);
}
