/*
 * Counts steps from the magnitude of the accelerometer vector. It records the valley where the
 * signal starts to rise and treats the last sample before a fall as a peak. A peak counts only if
 * it stands MIN_RISE above that valley and comes at least MIN_INTERVAL after the previous counted
 * step. Each counted step increments the shared CURRENT_STEP and then calls the listener.
 */
package com.jalvonex.student.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计步检测：在加速度传感器的合加速度里找波峰，比之前的波谷高出足够多、
 * 且离上一步足够久的波峰算一步
 */
public class StepDcretor implements SensorEventListener {

	// 今日步数，计步服务和计步页面共用
	public static int CURRENT_STEP = 0;

	private static final float MIN_RISE = 2.0f;// 波峰比波谷至少高出的加速度 (m/s²)
	private static final long MIN_INTERVAL = 250000000L;// 两步之间的最短时间 (ns)

	private final OnStepListener listener;
	private float lastValue = SensorManager.GRAVITY_EARTH;
	private float valley = SensorManager.GRAVITY_EARTH;
	private boolean rising;
	private long lastStepTime = -MIN_INTERVAL;// 让第一个波峰也能算一步

	public interface OnStepListener {
		void onStep();
	}

	public StepDcretor(OnStepListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float value = (float) Math.sqrt(x * x + y * y + z * z);
		if (value > lastValue) {
			if (!rising) {
				valley = lastValue;
				rising = true;
			}
		} else if (value < lastValue && rising) {
			// 上一个值是波峰
			rising = false;
			// Example: a valley of 9.0 and a peak of 11.5 give a rise of 2.5, which passes, but
			// the same peak 80 ms after the last step fails the 250 ms gap.
			if (lastValue - valley >= MIN_RISE && event.timestamp - lastStepTime >= MIN_INTERVAL) {
				lastStepTime = event.timestamp;
				CURRENT_STEP++;
				listener.onStep();
			}
		}
		lastValue = value;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
