/*
 * Shared proximity listener that switches audio routing between onStart and onStop. A near reading
 * puts the AudioManager in communication mode with the speaker off, and a far one restores normal
 * mode with the speaker on. onSensorChanged only acts when the state differs from mNear, and
 * onStop undoes a near state so audio is not left on the earpiece.
 */
package net.dalravo.mobile;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * While started, follows the proximity sensor so that voice playback goes to the earpiece when the
 * phone is held to the ear and to the loudspeaker otherwise.
 */
public class SensorHandler implements SensorEventListener {

	private static SensorHandler sInstance;

	private final SensorManager mSensorManager;
	private final AudioManager mAudioManager;
	/**
	 * Starts false, so the first far reading changes nothing and the first near reading switches
	 * routing.
	 */
	private boolean mNear;

	public static synchronized SensorHandler getInstance(Context context) {
		if (sInstance == null) {
			// The application context keeps the singleton from holding on to an Activity.
			sInstance = new SensorHandler(context.getApplicationContext());
		}
		return sInstance;
	}

	private SensorHandler(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void onStart() {
		Sensor proximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// On a device without a proximity sensor no listener is registered, so routing never
		// changes.
		if (proximity != null) {
			mSensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void onStop() {
		mSensorManager.unregisterListener(this);
		if (mNear) {
			setNear(false);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// With a maximum range of 5.0, a reading of 0.0 counts as near and 5.0 as far.
		boolean near = event.values[0] < event.sensor.getMaximumRange();
		if (near != mNear) {
			setNear(near);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void setNear(boolean near) {
		mNear = near;
		mAudioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(!near);
	}
}
