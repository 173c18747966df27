/*
 * onPreExecute runs on the calling thread and doInBackground on a new thread. An empty message
 * then makes onPostExecute run on the Looper of the thread that constructed the object.
 */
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
		onPreExecute();

		new Thread() {
			public void run() {

				doInBackground();

				Message msg = new Message();

				handler.sendMessage(msg);
			};
		}.start();

	}

	protected abstract void onPreExecute();

	protected abstract void doInBackground();

	protected abstract void onPostExecute();

}
