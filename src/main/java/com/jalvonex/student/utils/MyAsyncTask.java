package com.jalvonex.student.utils;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsyncTask {
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			onPostExecute();

		};
	};

	public void execute() {
		onPreExectue();

		new Thread() {
			public void run() {

				doInbackgroud();

				Message msg = new Message();

				handler.sendMessage(msg);
			};
		}.start();

	}

	protected abstract void onPreExectue();

	protected abstract void doInbackgroud();

	protected abstract void onPostExecute();

}
