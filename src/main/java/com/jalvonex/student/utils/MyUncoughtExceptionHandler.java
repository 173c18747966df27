package com.jalvonex.student.utils;

import android.util.Log;

import com.jalvonex.student.config.SDCardConfigs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in SDCardConfigs.SAVE_LOG, then hands
 * it on to the handler that was set before (which ends the process as usual).
 */
public class MyUncoughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyUncoughtExceptionHandler";
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveLog(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveLog(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		File dir = new File(SDCardConfigs.SAVE_LOG);
		dir.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
			try {
				writer.write("thread: " + thread.getName() + "\n" + trace);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "log not saved", e);
		}
	}
}
