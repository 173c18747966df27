/*
 * Runs the accelerometer step counter as a sticky service and keeps today's count in the StepData
 * table of basepedo, one row per yyyy-MM-dd date. onCreate opens the database, restores
 * CURRENT_STEP from today's row, and then registers the detector, which calls save() on every
 * step. Bound clients send MSG_FROM_CLIENT and get back MSG_FROM_SERVER with the count under
 * "step".
 */
package com.jalvonex.student.pedometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.jalvonex.student.config.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 计步服务：用加速度传感器计步，今天的步数存在数据库 basepedo 里（每天一行），
 * 计步页面通过 Messenger 询问当前步数
 */
public class StepService extends Service {

	private static final String TAG = "StepService";

	private SensorManager sensorManager;
	private StepDcretor stepDetector;
	private String today;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.MSG_FROM_CLIENT:
					try {
						Message reply = Message.obtain(null, Constants.MSG_FROM_SERVER);
						Bundle bundle = new Bundle();
						bundle.putInt("step", StepDcretor.CURRENT_STEP);
						reply.setData(bundle);
						// The reply goes to msg.replyTo, so a client has to set its own Messenger
						// there.
						msg.replyTo.send(reply);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				default:
					super.handleMessage(msg);
			}
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		DbUtils.createDb(this, "basepedo");
		today = getTodayDate();
		List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[] { today });
		// If there is no row for today, counting starts at zero; otherwise the stored text is
		// parsed back to an int.
		StepDcretor.CURRENT_STEP = list.isEmpty() ? 0 : Integer.parseInt(list.get(0).getStep());
		startStepDetector();
	}

	private void startStepDetector() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			Log.w(TAG, "没有加速度传感器，无法计步");
			return;
		}
		stepDetector = new StepDcretor(new StepDcretor.OnStepListener() {
			@Override
			public void onStep() {
				save();
			}
		});
		sensorManager.registerListener(stepDetector, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 把今天的步数写进数据库；过了零点就从新的一天重新计
	 */
	private void save() {
		String date = getTodayDate();
		if (!date.equals(today)) {
			today = date;
			// Example: if the last save of the day was at 5000, the first step after midnight sets
			// the count to 1 rather than 5001, and the new date then gets its own row.
			StepDcretor.CURRENT_STEP = 1;// 刚数到的这一步是新一天的第一步
		}
		StepData data = new StepData();
		data.setToday(today);
		data.setStep(String.valueOf(StepDcretor.CURRENT_STEP));
		String[] args = new String[] { today };
		// Looking up the row first keeps a single row per date: the first save of a day inserts,
		// and later saves update.
		if (DbUtils.getQueryByWhere(StepData.class, "today", args).isEmpty()) {
			DbUtils.insert(data);
		} else {
			DbUtils.update(data, "today", args);
		}
	}

	private String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		// stepDetector stays null when no accelerometer was found, so there is nothing to
		// unregister.
		if (stepDetector != null) {
			sensorManager.unregisterListener(stepDetector);
		}
		super.onDestroy();
	}
}
